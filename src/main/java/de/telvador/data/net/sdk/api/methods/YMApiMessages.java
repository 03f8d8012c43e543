/*
 * Builds requests under the "message" group. Each method maps to one fixed path and attaches no
 * model class or parser, so none of these requests carries a response model.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;

public class YMApiMessages extends YMApiBase {

    public YMRequest send(final YMParameters parameters) {
        return prepareRequest("send", parameters);
    }

    public YMRequest getDialogs(final YMParameters parameters) {
        return prepareRequest("dialogs", parameters);
    }

    /**
     * Produces the nested path "message/dialogs/remove", a sub-path of the one getDialogs uses.
     */
    public YMRequest clearDialog(final YMParameters parameters) {
        return prepareRequest("dialogs/remove", parameters);
    }

    public YMRequest history(final YMParameters parameters) {
        return prepareRequest("history", parameters);
    }

    public YMRequest read(final YMParameters parameters) {
        return prepareRequest("read", parameters);
    }

    public YMRequest writing(final YMParameters parameters) {
        return prepareRequest("writing", parameters);
    }

    @Override
    protected String getMethodsGroup() {
        return "message";
    }
}
