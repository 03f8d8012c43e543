/*
 * Declares the callbacks the certificate edit presenter sends to its screen: profile found or
 * missing, the title-to-id name map, upload and name-creation results, a saved notice and a
 * generic error. Each method uses AddToEndStrategy, so the generated state queues every call and
 * replays the whole history when a view reattaches.
 */
package de.telvador.presentation.mvp.my_profile_edit_certificate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.HashMap;

public interface MyCertificateEditView extends MvpView {

    @StateStrategyType(AddToEndStrategy.class)
    void onProfileLoaded(YMApiUser profile);

    @StateStrategyType(AddToEndStrategy.class)
    void onProfileNotFound();


    @StateStrategyType(AddToEndStrategy.class)
    void onLoadCertificateName(HashMap<String, Integer> map);

    @StateStrategyType(AddToEndStrategy.class)
    void returnImageId(String imageId);

    @StateStrategyType(AddToEndStrategy.class)
    void onImageCertificateUploaded(int id, String url);

    @StateStrategyType(AddToEndStrategy.class)
    void onCertificateError();

    @StateStrategyType(AddToEndStrategy.class)
    void onProfileCertificateSaved();

    @StateStrategyType(AddToEndStrategy.class)
    void onNameCertificateUploaded(Integer num, String name);
}
