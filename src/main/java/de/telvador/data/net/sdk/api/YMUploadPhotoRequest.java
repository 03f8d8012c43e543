/*
 * Wraps the given image in a one-element mImages array for the photo upload base.
 */
package de.telvador.data.net.sdk.api;

import de.telvador.data.net.sdk.api.photo.YMUploadPhotoBase;

import java.io.File;

/**
 * Uploads one photo.
 */
public class YMUploadPhotoRequest extends YMUploadPhotoBase {

    public YMUploadPhotoRequest(File image) {
        this.mImages = new File[]{image};
    }
}
