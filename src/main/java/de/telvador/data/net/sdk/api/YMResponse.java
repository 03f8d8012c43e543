package de.telvador.data.net.sdk.api;

import org.json.JSONObject;

/**
 * A successful reply: {"status": true, "data": ...}, or a status-false reply without an error
 * object.
 */
public class YMResponse {

    /**
     * The whole reply.
     */
    public JSONObject json;
    /**
     * The reply's text as received.
     */
    public String responseString;
    public YMRequest request;
    /**
     * What the request's parser made of the reply; null without a parser.
     */
    public Object parsedModel;
}
