/*
 * Builds requests under the "certificate" group for searching certificates and for a user's
 * create, add, edit and remove calls. Every method pairs its path with a parser that wraps the
 * response in a YMList of YMApiCertificate.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMParser;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.data.net.sdk.api.model.YMList;

import org.json.JSONObject;

public class YMApiCertification extends YMApiBase {

    /**
     * Path "certificate/find"; it is the only method here that is not under the "user/" sub-path.
     */
    public YMRequest findCertificate(final YMParameters parameters) {
        return prepareRequest("find", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiCertificate.class);
            }
        });
    }

    /**
     * Path "certificate/user/edit"; the response is parsed like a search result, as a list rather
     * than a single certificate.
     */
    public YMRequest editCertificate(final YMParameters parameters) {
        return prepareRequest("user/edit", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiCertificate.class);
            }
        });
    }

    /**
     * Path "certificate/user/add" is separate from "certificate/user/create" below, but both parse
     * the response in the same way.
     */
    public YMRequest addCertificate(final YMParameters parameters) {
        return prepareRequest("user/add", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiCertificate.class);
            }
        });
    }

    public YMRequest createCertificate(final YMParameters parameters) {
        return prepareRequest("user/create", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiCertificate.class);
            }
        });
    }

    /**
     * Even the response to a removal goes through the list parser, so the model it yields is a
     * YMList.
     */
    public YMRequest removeCertificate(final YMParameters parameters) {
        return prepareRequest("user/remove", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiCertificate.class);
            }
        });
    }

    @Override
    protected String getMethodsGroup() {
        return "certificate";
    }
}
