/*
 * Builds YMRequest objects for one API method group: a subclass names its group through
 * getMethodsGroup, and each prepareRequest overload joins that name and a method path with a
 * slash. The overload chosen decides how the response becomes a model: no model, a model class, or
 * a custom YMParser.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMParser;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.model.YMApiModel;

import java.util.Locale;

public abstract class YMApiBase {

    /**
     * Passes null as the model class; for example, group "message" with url "send" gives the path
     * "message/send".
     */
    protected YMRequest prepareRequest(final String url, final YMParameters parameters) {
        return new YMRequest(String.format(Locale.US, "%s/%s", getMethodsGroup(), url), parameters, null);
    }

    protected YMRequest prepareRequest(final String url, final YMParameters parameters, final Class<? extends YMApiModel> objectClass) {
        return new YMRequest(String.format(Locale.US, "%s/%s", getMethodsGroup(), url), parameters, objectClass);
    }
    /**
     * Uses the two-argument YMRequest constructor and then attaches the parser, so the parser
     * decides how the response JSON is turned into a model.
     */
    protected YMRequest prepareRequest(final String url, final YMParameters parameters, final YMParser parser) {
        YMRequest request = new YMRequest(String.format(Locale.US, "%s/%s", getMethodsGroup(), url), parameters);
        request.setResponseParser(parser);
        return request;
    }

    protected abstract String getMethodsGroup();
}
