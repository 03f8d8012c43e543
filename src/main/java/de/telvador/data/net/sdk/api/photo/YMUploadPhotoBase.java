/*
 * Declares a base for photo uploads that sends to a fixed image-upload address and builds a
 * file-upload request from the images in mImages, reporting progress to the inherited
 * requestListener.
 */
package de.telvador.data.net.sdk.api.photo;

import de.telvador.data.net.sdk.api.YMUploadBase;
import de.telvador.data.net.sdk.api.httpClient.YMHttpClient;
import de.telvador.data.net.sdk.api.httpClient.YMJsonOperation;
import de.telvador.data.net.sdk.util.YMServerUrl;

import java.io.File;

public abstract class YMUploadPhotoBase extends YMUploadBase {

  private static final long serialVersionUID = -4566961568409572159L;
  /**
   * Files sent by the upload; subclasses set this before the upload operation is built, since the
   * request is created from whatever the array holds at that moment.
   */
  protected File[] mImages;

  @Override
  protected String getUploadUrl() {
    return YMServerUrl.map("https://api.yesman.example/image/upload");
  }

  @Override
  protected YMJsonOperation getUploadOperation(String url) {
    return  new YMJsonOperation(YMHttpClient.fileUploadRequest(url,
        requestListener, mImages));
  }
}
