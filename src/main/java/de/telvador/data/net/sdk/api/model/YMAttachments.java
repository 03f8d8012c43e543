package de.telvador.data.net.sdk.api.model;

import de.telvador.data.net.sdk.util.YMStringJoiner;

import java.util.ArrayList;

/**
 * Attachments of a message or task, sent as one parameter: the items joined by commas, e.g.
 * "12,15".
 */
public class YMAttachments extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    public String toAttachmentsString() {
        return YMStringJoiner.join(this, ",");
    }
}
