/*
 * Drives the profile edit screen: it loads the current user's profile from local storage or the
 * server, deletes education and certificate entries, refreshes skills, uploads avatar and passport
 * images and sends profile updates. Each YMApi call runs on the io scheduler, delivers on the
 * Android main thread and reports back through getViewState(). After a server fetch, the new
 * profile is written through SaveUser before the view hears of it, so later local reads return the
 * same data. Each kind of request keeps its own Subscription field, so starting a request cancels
 * the earlier one of the same kind, and onDestroy cancels whatever is still running.
 */
package de.telvador.presentation.mvp.my_profile_edit;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.model.ModelUpdate;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.net.sdk.api.retrofitApp.YesmanApp;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.SaveUser;

import java.io.File;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@InjectViewState
public class MyProfileEditPresenter extends MvpPresenter<MyProfileEditView> {

    YMParameters parameterApply;

    /**
     * Set to true when an avatar or passport upload succeeds.
     */
    private boolean isPhotoChanged = false;
    private boolean isDataChanged = false;
    private boolean isFirstUpply = false;

    /**
     * Filled by onCreate or loadProfile, and uploadAvatar writes the new photo id and url into it,
     * so it and its photo must be set before an avatar upload finishes.
     */
    private YMApiUser profile ;


    /**
     * One field per request kind, so a repeat call cancels only its own earlier request and not
     * unrelated work.
     */
    private Subscription savingSubscription = null;
    private Subscription uploadAvatarSubscription = null;
    private Subscription uploadPassportSubscription = null;
    private Subscription uploadSkillsSubscription = null;
    private Subscription loadSubscription = null;
    private Subscription removeEdecationSubscription = null;
    private Subscription updateSubscription = null;
    private Subscription loadProfileForSkillsSubscription = null;
    /**
     * Shared by loadProfileAfterRemoveCertificate and loadProfileAfterChangeCertificate, so
     * calling either one cancels a pending run of the other.
     */
    private Subscription loadAfterChangeCertificateSubscription = null;
    private Subscription removeCertificateSubscription = null;
    /**
     * Shared by loadProfileAfterRemoveEducation and loadProfileAfterChangeEducation in the same
     * way, so only the latest education refresh reaches the view.
     */
    private Subscription loadProfileAfterChangeEducationSubscription = null;


    /**
     * Reads the locally stored user whose id comes from the current access token. A non-null
     * result goes straight to onProfileLoaded, and a null one falls back to a server fetch through
     * loadProfile. Errors are only printed, so the view gets no error call.
     */
    public void onCreate() {
        new GetLocalUser(false, Integer.valueOf(YMAccessToken.currentToken().userId))
                .execute()
                .subscribe(profile -> {
                    this.profile = profile;

                    if (this.profile!=null)
                    {
                        getViewState().onProfileLoaded(profile);
                    }else
                    {
                        loadProfile();
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Fetches the user by id from the server. When status is true it builds a YMApiUser from the
     * data object, keeps it in profile, saves it locally and only then calls onProfileLoaded. A
     * false status or an error leaves the view untouched.
     */
    public void loadProfile()
    {

        // cancel previous load request
        if (loadSubscription!=null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();

        int userId = Integer.valueOf(YMAccessToken.currentToken().userId);

        loadSubscription = YMApi.users().get(YMParameters
                .from("id", userId))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // optBoolean gives false when status is absent, so such a response is dropped
                    // without any view call.
                    if (response.json.optBoolean("status"))
                    {
                        JSONObject body = (JSONObject) response.json.optJSONObject("data");
                        YMApiUser profile = new YMApiUser(body);
                        this.profile = profile;

                        // The view is told only after the save succeeds, so a later GetLocalUser
                        // read, as in the after-change methods, sees this same profile.
                        new SaveUser(false, profile, true).execute().subscribe(aBoolean -> {
                            getViewState().onProfileLoaded(profile);
                        }, Throwable::printStackTrace);

                    }
                }, Throwable::printStackTrace);

    }

    /**
     * Asks the server to delete the education entry with this id. On status true it refetches the
     * whole profile through loadProfileAfterRemoveEducation. A request error calls
     * errorRemoveEducation, while a false status changes nothing on screen.
     */
    public void removeEdecationItem(int educationId)
    {
        if (removeEdecationSubscription!=null && !removeEdecationSubscription.isUnsubscribed())
            removeEdecationSubscription.unsubscribe();

        YMParameters parameterApply = YMParameters.from("id", educationId);


        removeEdecationSubscription = YMApi.users().removeEducations(parameterApply).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.json.optBoolean("status"))
                    {
                        JSONObject body = response.json.optJSONObject("data");

                        loadProfileAfterRemoveEducation();
                    }

                },e->{
                    getViewState().errorRemoveEducation();
                });
    }

    /**
     * Refetches the user after an education entry was removed, saves it locally and then passes it
     * to onUpdateEducation. Unlike loadProfile, it does not replace the profile field.
     */
    public void loadProfileAfterRemoveEducation()
    {
        // cancel previous load request
        if (loadProfileAfterChangeEducationSubscription!=null && !loadProfileAfterChangeEducationSubscription.isUnsubscribed())
            loadProfileAfterChangeEducationSubscription.unsubscribe();

        YMParameters parameters = new YMParameters();
        parameters.put("id", Integer.valueOf(YMAccessToken.currentToken().userId));

        loadProfileAfterChangeEducationSubscription = YMApi.users().get(parameters)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status"))
                    {
                        JSONObject body = (JSONObject) response.json.optJSONObject("data");
                        YMApiUser profile = new YMApiUser(body);

                        new SaveUser(false, profile, true).execute().subscribe(aBoolean -> {
                            getViewState().onUpdateEducation(profile);
                        }, Throwable::printStackTrace);

                    }
                }, Throwable::printStackTrace);

    }

    /**
     * Takes the profile from local storage instead of the server, so the view shows only what has
     * already been saved through SaveUser. There is no scheduler switch here, so the callback runs
     * wherever GetLocalUser emits.
     */
    public void loadProfileAfterChangeEducation()
    {
        // cancel previous load request
        if (loadProfileAfterChangeEducationSubscription!=null && !loadProfileAfterChangeEducationSubscription.isUnsubscribed())
            loadProfileAfterChangeEducationSubscription.unsubscribe();

        int userId = Integer.valueOf(YMAccessToken.currentToken().userId);
        loadProfileAfterChangeEducationSubscription = new GetLocalUser(false, userId).execute()
                .subscribe(profile1 -> {
                    getViewState().onUpdateEducation(profile1);
                }, Throwable::printStackTrace);

    }

    /**
     * Deletes a certificate by id through the certification API. On status true it refetches the
     * profile, and a request error calls errorRemoveCertificate.
     */
    public void removeCertificateItem(int certificateId)
    {

        // cancel previous remove request
        if (removeCertificateSubscription!=null && !removeCertificateSubscription.isUnsubscribed())
            removeCertificateSubscription.unsubscribe();

        YMParameters parameters = new YMParameters();
        parameters.put("id", certificateId);

        removeCertificateSubscription = YMApi.certification().removeCertificate(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status"))
                    {
                        loadProfileAfterRemoveCertificate();

                    }
                },e->{
                    getViewState().errorRemoveCertificate();
                });

    }



    /**
     * Same flow as loadProfileAfterRemoveEducation, but the saved profile goes to
     * onUpdateCertifications.
     */
    public void loadProfileAfterRemoveCertificate()
    {

        if (loadAfterChangeCertificateSubscription!=null && !loadAfterChangeCertificateSubscription.isUnsubscribed())
            loadAfterChangeCertificateSubscription.unsubscribe();

        final int userId = Integer.valueOf(YMAccessToken.currentToken().userId);

        YMParameters params = new YMParameters();
        params.put("id",userId);

        loadAfterChangeCertificateSubscription = YMApi.users().get(params)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status"))
                    {
                        JSONObject body = (JSONObject) response.json.optJSONObject("data");
                        YMApiUser profile = new YMApiUser(body);

                        new SaveUser(false, profile, true).execute().subscribe(aBoolean -> {
                            getViewState().onUpdateCertifications(profile);
                        }, Throwable::printStackTrace);
                    }
                }, Throwable::printStackTrace);
    }
    /**
     * Local-storage counterpart of loadProfileAfterRemoveCertificate. It makes no server call.
     */
    public void loadProfileAfterChangeCertificate()
    {

        if (loadAfterChangeCertificateSubscription!=null && !loadAfterChangeCertificateSubscription.isUnsubscribed())
            loadAfterChangeCertificateSubscription.unsubscribe();

        int userId = Integer.valueOf(YMAccessToken.currentToken().userId);
        loadAfterChangeCertificateSubscription = new GetLocalUser(false, userId).execute()
                .subscribe(profile1 -> {
                    getViewState().onUpdateCertifications(profile1);
                }, Throwable::printStackTrace);

    }

    /**
     * Refetches the user to refresh the skill list. An empty list counts as a failure: nothing is
     * saved and errorUpdateSkill is called, the same as for a request error. A false status
     * produces no view call.
     */
    public void getProfileForSkills()
    {

        if (loadProfileForSkillsSubscription!=null && !loadProfileForSkillsSubscription.isUnsubscribed())
            loadProfileForSkillsSubscription.unsubscribe();

        YMParameters parameters = new YMParameters();
        parameters.put("id", Integer.valueOf(YMAccessToken.currentToken().userId));


        loadProfileForSkillsSubscription = YMApi.users().get(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.json.optBoolean("status"))
                    {
                        JSONObject body = (JSONObject) response.json.optJSONObject("data");
                        YMApiUser profile = new YMApiUser(body);
                       // For example, with 3 skills the profile is saved and all 3 reach
                       // onUpdateSkill, while with 0 skills nothing is saved and the view gets
                       // errorUpdateSkill.
                       if (profile.skills.size()!=0)
                       {
                           new SaveUser(false, profile, true)
                                   .execute()
                                   .subscribe(aBoolean -> {
                                       getViewState().onUpdateSkill(profile.skills);
                                   }, Throwable::printStackTrace);

                       }else
                       {
                           getViewState().errorUpdateSkill();
                       }
                    }

                },e->{
                    getViewState().errorUpdateSkill();
                });
    }

    /**
     * Sends the edited fields through the Retrofit service rather than YMApi. Retrofit calls
     * onResponse for every completed HTTP exchange, error status codes included, so any server
     * reply hides the progress and reloads the profile. Only network or conversion failures reach
     * onFailure, which closes the screen without saving.
     */
    public void applyRetrofitUpdate(ModelUpdate update)
    {
        new YesmanApp().start();
        YMAccessToken token = YMAccessToken.currentToken();
        // A missing token does not throw here; the request goes out with an empty access token
        // instead.
        String accessToken = token!=null ? token.accessToken:"";
        // enqueue runs the call asynchronously, so this method returns before either callback
        // fires, and no Subscription field tracks it.
        YesmanApp.apiService.updateProfile(accessToken,update).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                getViewState().hideProgress();
                loadProfile();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                getViewState().onCloseWithoutSaving();
            }
        });
    }

    /**
     * Only forwards to the view; the presenter keeps no date state.
     */
    public void requestDatePicker() {
        getViewState().showDatePicker();
    }

    /**
     * Uploads the image file. On status true it copies the returned id and url into profile.photo,
     * marks the photo as changed and passes both to the view. A false status or a request error
     * calls onAvatarError.
     */
    public void uploadAvatar(String filePath) {

        if (uploadAvatarSubscription != null && !uploadAvatarSubscription.isUnsubscribed())
            uploadAvatarSubscription.unsubscribe();

        uploadAvatarSubscription = YMApi.photos().upload(new File(filePath)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.json.optBoolean("status", false)) {
                        profile.photo.id = response.json.optJSONObject("data").optInt("id");
                        profile.photo.url = response.json.optJSONObject("data").optString("url");
                        isPhotoChanged = true;
                        getViewState().onAvatarUploaded(profile.photo.url, profile.photo.id);
                    } else {
                        getViewState().onAvatarError();
                    }
                }, e -> getViewState().onAvatarError());
    }

    /**
     * Uses the same upload call as the avatar, but the returned id and url go only to the view and
     * are not stored in profile, though isPhotoChanged is still set.
     */
    public void uploadPassport(String filePath) {
        if (uploadPassportSubscription != null && !uploadPassportSubscription.isUnsubscribed())
            uploadPassportSubscription.unsubscribe();

        uploadPassportSubscription = YMApi.photos().upload(new File(filePath)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status", false)) {
                        int id = response.json.optJSONObject("data").optInt("id");
                        String url = response.json.optJSONObject("data").optString("url");
                        isPhotoChanged = true;
                        getViewState().onPassportUploaded(id, url);
                    } else {
                        getViewState().onPassportError();
                    }
                }, e -> getViewState().onPassportError());

    }

    /**
     * Cancels each tracked request that is still running, so none of their callbacks reach the
     * view after teardown, then lets MvpPresenter finish its own cleanup. The applyRetrofitUpdate
     * call and the SaveUser and GetLocalUser subscriptions made without a field are not covered by
     * this.
     */
    @Override
    public void onDestroy() {
        if (uploadAvatarSubscription != null && !uploadAvatarSubscription.isUnsubscribed())
            uploadAvatarSubscription.unsubscribe();

        if (uploadPassportSubscription != null && !uploadPassportSubscription.isUnsubscribed())
            uploadPassportSubscription.unsubscribe();

        if (savingSubscription != null && !savingSubscription.isUnsubscribed())
            savingSubscription.unsubscribe();

        if (uploadSkillsSubscription!=null && !uploadSkillsSubscription.isUnsubscribed())
            uploadSkillsSubscription.unsubscribe();

        if (loadSubscription!=null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();

        if (removeEdecationSubscription!=null && !removeEdecationSubscription.isUnsubscribed())
            removeEdecationSubscription.unsubscribe();

        if (updateSubscription!=null && !updateSubscription.isUnsubscribed())
            updateSubscription.unsubscribe();

        if (loadProfileAfterChangeEducationSubscription!=null && !loadProfileAfterChangeEducationSubscription.isUnsubscribed())
            loadProfileAfterChangeEducationSubscription.unsubscribe();

        if (removeCertificateSubscription!=null && !removeCertificateSubscription.isUnsubscribed())
            removeCertificateSubscription.unsubscribe();

        if (loadAfterChangeCertificateSubscription!=null && !loadAfterChangeCertificateSubscription.isUnsubscribed())
            loadAfterChangeCertificateSubscription.unsubscribe();

        if (loadProfileForSkillsSubscription!=null && !loadProfileForSkillsSubscription.isUnsubscribed())
            loadProfileForSkillsSubscription.unsubscribe();

        super.onDestroy();
    }
}
