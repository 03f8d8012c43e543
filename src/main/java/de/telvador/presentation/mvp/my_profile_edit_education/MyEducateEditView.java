/*
 * Callbacks the education-editing presenter sends its screen: outcome of the profile load, image
 * upload results, and save success or failure.
 */
package de.telvador.presentation.mvp.my_profile_edit_education;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiUser;

public interface MyEducateEditView extends MvpView {
    void onProfileLoaded(YMApiUser profile);
    void onProfileNotFound();

    void returnImageId(String imageId);
    void onImageEducateUploaded(int id, String url);

    void onEducError();
    void onProfileEducSaved();
}
