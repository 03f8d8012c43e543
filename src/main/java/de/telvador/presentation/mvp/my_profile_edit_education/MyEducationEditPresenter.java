/*
 * Runs the education editing screen: it reads the signed-in user's stored profile, sends education
 * edits, additions and image uploads to the remote API, and reports results through the view
 * state. A successful add or edit calls loadProfile, which fetches the user again, stores it
 * locally through SaveUser and only then signals onProfileEducSaved. Each request kind keeps its
 * own Subscription, and starting one cancels a still-running one of that kind; add and edit share
 * one. Network work runs on the io scheduler and results arrive on the Android main thread.
 */
package de.telvador.presentation.mvp.my_profile_edit_education;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.SaveUser;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@InjectViewState
public class MyEducationEditPresenter extends MvpPresenter<MyEducateEditView> {
    /**
     * Set only by onCreate, from the locally stored user.
     */
    private YMApiUser profile;

    public List<YMApiPhoto> listPhotoCert;
    private YMApiCertificate certificate;
    private YMApiPhoto photoCert;
    private boolean isPhotoChanged = false;
    private boolean isDataChanged = false;
    /**
     * Shared by edit and add, so starting either cancels a pending request of the other.
     */
    private Subscription savingSubscription = null;
    private Subscription uploadEducateImageSubscription = null;
    private Subscription loadSubscription = null;
    private Subscription loadAllSertificateNameSubscription = null;

    /**
     * Converts the current token's userId to an int and looks that user up locally; a null result
     * means no stored profile, and errors are only printed, so the view then gets neither
     * callback.
     */
    public void onCreate() {
        int profileId = Integer.valueOf(YMAccessToken.currentToken().userId);

        new GetLocalUser(false, profileId).execute().subscribe(profile -> {
            this.profile = profile;

            if (this.profile != null)
                getViewState().onProfileLoaded(this.profile);
            else getViewState().onProfileNotFound();
        }, Throwable::printStackTrace);
    }

    /*
    * Apply changing education info to API
    */
    public void applyEditEducation(int education_id, String firm, String spec, String details, long dateA, long dateB, String imageList) {

        // Same keys as the add request plus id, which identifies the entry to change; dates go as
        // the given longs, images as one string.
        YMParameters ymParams = new YMParameters();
        ymParams.put("id", education_id);
        ymParams.put("name", firm);
        ymParams.put("degree", spec);
        ymParams.put("description", details);
        ymParams.put("date_from", dateA);
        ymParams.put("date_to", dateB);
        ymParams.put("images", imageList);

        // Dropping a pending save keeps an earlier response from also triggering a reload.
        if (savingSubscription != null && !savingSubscription.isUnsubscribed()) {
            savingSubscription.unsubscribe();
        }

        savingSubscription = YMApi.users()
                .editEducations(ymParams)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // optBoolean returns false when status is missing, so such a response, like an
                    // explicit false, causes no view callback at all.
                    if (response.json.optBoolean("status")) {
                        JSONObject data = response.json.optJSONObject("data");

                        // The int id widens to loadProfile's long; the saved signal reaches the
                        // view only after this reload stores the profile.
                        loadProfile(Integer.valueOf(YMAccessToken.currentToken().userId));
                    }

                },e -> {
                    // Any request or transport error ends in onEducError.
                    getViewState().onEducError();
                });
    }

    /*
    * Apply add education info to API
    */
    public void applyAddEducation(String firm, String spec, String details, long dateA, long dateB, String imageList) {

        // No id is sent, unlike the edit request.
        YMParameters ymParams = new YMParameters();
        ymParams.put("name", firm);
        ymParams.put("degree", spec);
        ymParams.put("description", details);
        ymParams.put("date_from", dateA);
        ymParams.put("date_to", dateB);
        ymParams.put("images", imageList);

        if (savingSubscription != null && !savingSubscription.isUnsubscribed()) {
            savingSubscription.unsubscribe();
        }

        savingSubscription = YMApi.users()
                .addEducations(ymParams)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status")) {
                        JSONObject data = response.json.optJSONObject("data");

                        loadProfile(Integer.valueOf(YMAccessToken.currentToken().userId));
                    }

                },e -> {
                    getViewState().onEducError();
                });
    }

    /**
     * Uploads the file at filePath and reports the new image's id and url.
     */
    public void uploadEducationImage(String filePath) {

        if (uploadEducateImageSubscription != null && !uploadEducateImageSubscription.isUnsubscribed()) {
            uploadEducateImageSubscription.unsubscribe();
        }

        uploadEducateImageSubscription = YMApi.photos()
                .upload(new File(filePath))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The explicit false default treats a missing status as failure.
                    if (response.json.optBoolean("status", false)) {
                        // optInt yields 0 when data has no id.
                        int imageId = response.json.optJSONObject("data").optInt("id");
                        String imageUrl = String.valueOf(response.json.optJSONObject("data").optString("url"));
                        getViewState().onImageEducateUploaded(imageId, imageUrl);
                    } else {
                        // A failed status is reported with the same callback as success, as id 0
                        // and an empty url.
                        getViewState().onImageEducateUploaded(0, "");
                    }

                }, e -> {
                    // Transport errors use returnImageId with an empty string instead of the
                    // upload callback.
                    getViewState().returnImageId("");
                });
    }

    /**
     * Fetches the user by id, stores it locally and then signals onProfileEducSaved; a response
     * with a false or missing status ends silently.
     */
    public void loadProfile(long profileId) {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        loadSubscription = YMApi.users()
                .get(YMParameters.from("id", profileId))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status")) {
                        JSONObject data = response.json.optJSONObject("data");

                        // The new profile is built from the response data and passed to SaveUser;
                        // the presenter's own profile field is left unchanged.
                        YMApiUser newProfile = new YMApiUser(data);
                        //Save user profile info to DB
                        new SaveUser(false, newProfile, true).execute().subscribe(user -> {
                            // Errors from the local save are only printed, so the view hears
                            // nothing in that case.
                            getViewState().onProfileEducSaved();
                        }, Throwable::printStackTrace);

                    }
                }, e -> {
                    // Only fetch errors reach the view here.
                    getViewState().onEducError();
                });
    }

    /**
     * Cancels all four subscriptions before the base class teardown, so no callback arrives after
     * destruction.
     */
    @Override
    public void onDestroy() {
        if (uploadEducateImageSubscription != null && !uploadEducateImageSubscription.isUnsubscribed()) {
            uploadEducateImageSubscription.unsubscribe();
        }

        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        if (savingSubscription != null && !savingSubscription.isUnsubscribed()) {
            savingSubscription.unsubscribe();
        }

        if (loadAllSertificateNameSubscription != null && !loadAllSertificateNameSubscription.isUnsubscribed()) {
            loadAllSertificateNameSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
