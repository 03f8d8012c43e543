/*
 * Lists the calls the presenter sends to the profile-edit screen: load results, progress changes,
 * upload results and error notices. Every method is marked with AddToEndStrategy, which makes the
 * view-state class queue each call and replay all of them, in order, to a view that attaches
 * later.
 */
package de.telvador.presentation.mvp.my_profile_edit;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import de.telvador.data.net.sdk.api.model.YMApiSkills;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

public interface MyProfileEditView extends MvpView {
    @StateStrategyType(AddToEndStrategy.class)
    void onProfileLoaded(YMApiUser result);

    @StateStrategyType(AddToEndStrategy.class)
    void onUpdateEducation(YMApiUser user);

    @StateStrategyType(AddToEndStrategy.class)
    void onUpdateCertifications(YMApiUser user);

    @StateStrategyType(AddToEndStrategy.class)
    void onProfileNotFound();

    @StateStrategyType(AddToEndStrategy.class)
    void showProgress();

    @StateStrategyType(AddToEndStrategy.class)
    void hideProgress();

    @StateStrategyType(AddToEndStrategy.class)
    void errorUpdateSkill();

    @StateStrategyType(AddToEndStrategy.class)
    void errorRemoveEducation();

    @StateStrategyType(AddToEndStrategy.class)
    void errorRemoveCertificate();

    @StateStrategyType(AddToEndStrategy.class)
    void onUpdateSkill(List<YMApiSkills> skills);

    /**
     * The url comes first and the numeric id second.
     */
    @StateStrategyType(AddToEndStrategy.class)
    void onAvatarUploaded(String url, int id);

    /**
     * The numeric value is first here and the url second, the opposite of onAvatarUploaded.
     */
    @StateStrategyType(AddToEndStrategy.class)
    void onPassportUploaded(int type, String url);

    @StateStrategyType(AddToEndStrategy.class)
    void onAvatarError();

    @StateStrategyType(AddToEndStrategy.class)
    void onPassportError();

    @StateStrategyType(AddToEndStrategy.class)
    void onProfileSaved();

    @StateStrategyType(AddToEndStrategy.class)
    void onCloseWithoutSaving();

    @StateStrategyType(AddToEndStrategy.class)
    void showDatePicker();

}
