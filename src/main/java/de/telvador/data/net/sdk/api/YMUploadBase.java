package de.telvador.data.net.sdk.api;

import de.telvador.data.net.sdk.api.httpClient.YMJsonOperation;

/**
 * A request that uploads files to an absolute URL instead of posting parameters to an API method.
 * Its reply has the usual envelope, e.g. {"status": true, "data": {"id": 7, "url": "..."}}.
 */
public abstract class YMUploadBase extends YMRequest {

    public YMUploadBase() {
        super(null, null);
    }

    @Override
    protected YMJsonOperation getOperation() {
        return getUploadOperation(getUploadUrl());
    }

    protected abstract String getUploadUrl();

    /**
     * The upload to url; it reports its progress to requestListener.
     */
    protected abstract YMJsonOperation getUploadOperation(String url);
}
