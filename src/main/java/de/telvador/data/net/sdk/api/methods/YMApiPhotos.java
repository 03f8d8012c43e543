/*
 * Builds "image" group requests: a lookup built through prepareRequest with a parser, and a file
 * upload that skips prepareRequest and the group prefix and returns a YMUploadPhotoRequest.
 */
package de.telvador.data.net.sdk.api.methods;

import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMParser;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMUploadPhotoRequest;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.net.sdk.api.model.YMList;

import java.io.File;

import org.json.JSONObject;

public class YMApiPhotos extends YMApiBase {

    public YMRequest get(final YMParameters parameters) {
        // The empty method path gives "image/" as the request path; the response is parsed into a
        // YMList of YMApiUser items.
        return prepareRequest("", parameters, new YMParser() {
            @Override
            public Object createModel(JSONObject jsonObject) {
                return new YMList(jsonObject, YMApiUser.class);
            }
        });
    }

    public YMRequest upload(final File file) {
        // getMethodsGroup is not used here; the upload request is built from the file alone.
        return new YMUploadPhotoRequest(file);
    }

    @Override
    protected String getMethodsGroup() {
        return "image";
    }
}
