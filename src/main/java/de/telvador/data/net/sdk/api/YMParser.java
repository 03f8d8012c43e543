package de.telvador.data.net.sdk.api;

import org.json.JSONObject;

/**
 * Turns a successful reply into a model. It gets the reply's "data" when that is an object, else
 * the whole reply.
 */
public abstract class YMParser {

    public abstract Object createModel(JSONObject jsonObject);
}
