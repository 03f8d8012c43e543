/*
 * Drives the certificate edit screen: it loads the signed-in user from local storage, fetches and
 * creates certificate names, uploads a certificate image, and adds or edits a certificate through
 * the remote API, reporting each outcome to the view state. Each API call runs on the io scheduler
 * and delivers its result on the Android main thread. A successful add or edit goes on to
 * loadProfile, which refetches the current user and stores it through SaveUser, and only then
 * tells the view onProfileCertificateSaved. Each request kind keeps its Subscription in a field,
 * so a repeat call cancels the previous one, and onDestroy cancels all five.
 */
package de.telvador.presentation.mvp.my_profile_edit_certificate;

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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@InjectViewState
public class MyCertificateEditPresenter extends MvpPresenter<MyCertificateEditView> {

    private boolean isPhotoChanged = false;
    private boolean isDataChanged = false;
    /**
     * Set from local storage in onCreate; null means no local user was found.
     */
    private YMApiUser profile;
    private YMApiCertificate certificate;
    private YMApiPhoto photoCert;
    public List<YMApiPhoto> listPhotoCert;


    /**
     * Shared by applyEditCertification and applyAddCertification, so starting either one cancels
     * an add or edit still in flight.
     */
    private Subscription savingSubscription = null;
    private Subscription uploadCertificateSubscription = null;
    /**
     * Holds the user refetch that loadProfile starts after a save.
     */
    private Subscription loadSubscription = null;
    private Subscription loadAllCertificateNameSubscription = null;
    private Subscription createNewNameSubscription = null;


    /**
     * Reads the signed-in user from local storage by the token's user id and reports either
     * onProfileLoaded or onProfileNotFound; a load error is only printed. This subscription is not
     * kept in a field, so onDestroy does not cancel it.
     */
    public void onCreate() {
        new GetLocalUser(false, Integer.valueOf(YMAccessToken.currentToken().userId)).execute().subscribe(user -> {
            profile = user;
            if (profile != null) {
                getViewState().onProfileLoaded(profile);
            } else {
                getViewState().onProfileNotFound();
            }
        }, Throwable::printStackTrace);
    }

    /* NEW certificate Name */
    public void createNewNameCertificate(String name) {
        // Cancel a create request still running so only the latest name's result reaches the view.
        if (createNewNameSubscription != null && !createNewNameSubscription.isUnsubscribed()) {
            createNewNameSubscription.unsubscribe();
        }
        YMParameters parameters = new YMParameters();
        parameters.put("title", name);
        createNewNameSubscription = YMApi.certification().createCertificate(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // optBoolean yields false when status is absent, so a missing or false status
                    // gives the view no callback at all; the id and title passed on come from the
                    // server's data object, not from the name argument.
                    if (response.json.optBoolean("status")) {
                        getViewState().onNameCertificateUploaded(response.json.optJSONObject("data").optInt("id"), String.valueOf(response.json.optJSONObject("data").optString("title")));
                    }
                }, error -> {
                    getViewState().onCertificateError();
                });

    }

    /* Load All certificate Name */
    public void onLoadAllCertificateName() {
        YMParameters params = new YMParameters();
        params.put("query", "");
            params.put("limit", 0);

        params.put("offset", 0);
        if (loadAllCertificateNameSubscription != null && !loadAllCertificateNameSubscription.isUnsubscribed()) {
            loadAllCertificateNameSubscription.unsubscribe();
        }

        loadAllCertificateNameSubscription = YMApi.certification().findCertificate(params).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status")) {
                        JSONArray racesJSON = response.json.optJSONArray("data");
                        // Title becomes the key and id the value; a repeated title keeps the last
                        // id, e.g. entries (A,3) then (A,7) give {A=7}.
                        HashMap<String, Integer> names = new HashMap<>();
                        // A missing data array still sends an empty map to the view.
                        if (racesJSON != null) {

                            for (int i = 0; i < racesJSON.length(); i++) {
                                JSONObject raceJSON = racesJSON.optJSONObject(i);
                                names.put(raceJSON.optString("title"), raceJSON.optInt("id"));
                            }

                        }

                       getViewState().onLoadCertificateName(names);
                    }
                }, error -> {
                    getViewState().onCertificateError();
                });
    }

    /**
     * Sends the edited fields keyed by certificateId, with googleId as certificate_id and fileUrl
     * as images. On success the view hears back only after loadProfile has refetched and saved the
     * user, and a request error gives onCertificateError.
     */
    public void applyEditCertification(Integer certificateId, Integer googleId, long dateTimestamp, String number, String fileUrl) {
        YMParameters parameters = new YMParameters();
        parameters.put("id", certificateId);
        parameters.put("certificate_id", googleId);
        parameters.put("number", number);
        parameters.put("certificate_date", dateTimestamp);

        parameters.put("images", fileUrl);


        if (savingSubscription != null && !savingSubscription.isUnsubscribed()) {
            savingSubscription.unsubscribe();
        }

        savingSubscription = YMApi.certification().editCertificate(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A false or missing status ends here with no view callback.
                    if (response.json.optBoolean("status")) {

                        JSONObject data = response.json.optJSONObject("data");
                        new YMApiCertificate(data);

                        // Refetches and stores the current user; onProfileCertificateSaved is sent
                        // from there once the save completes.
                        loadProfile(Integer.valueOf(YMAccessToken.currentToken().userId));
                    }

                }, error -> {
                    getViewState().onCertificateError();
                });


    }

    /**
     * Builds the same fields as applyEditCertification but without an id, and sends them to
     * addCertificate; the success path and error handling are the same.
     */
    public void applyAddCertification(Integer googleId, long dateTimestamp, String number, String fileUrl) {
        YMParameters parameters = new YMParameters();

        parameters.put("certificate_id", googleId);
        parameters.put("number", number);
        parameters.put("certificate_date", dateTimestamp);
        parameters.put("images", fileUrl);

        if (savingSubscription != null && !savingSubscription.isUnsubscribed()) {
            savingSubscription.unsubscribe();
        }

        savingSubscription = YMApi.certification().addCertificate(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status")) {

                        JSONObject data = response.json.optJSONObject("data");

                        loadProfile(Integer.valueOf(YMAccessToken.currentToken().userId));
                    }

                }, error -> {
                    getViewState().onCertificateError();
                });


    }

    /* Upload certificate image or file */
    public void uploadCertificateImage(String imagePath) {
        // Cancel a previous upload so a second file picked quickly does not report both results.
        if (uploadCertificateSubscription != null && !uploadCertificateSubscription.isUnsubscribed()) {
            uploadCertificateSubscription.unsubscribe();
        }


        uploadCertificateSubscription = YMApi.photos().upload(new File(imagePath)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success passes the uploaded photo's id and url. A false status sends id 0
                    // with an empty url, while a request error calls returnImageId instead, so the
                    // view must handle both callbacks.
                    if (response.json.optBoolean("status", false)) {
                        getViewState().onImageCertificateUploaded(response.json.optJSONObject("data").optInt("id"), String.valueOf(response.json.optJSONObject("data").optString("url")));
                    } else {
                        //TODO show oops
                        getViewState().onImageCertificateUploaded(0, "");
                    }
                }, error -> {
                    //TODO show oops
                    getViewState().returnImageId("");
                });
    }

    /**
     * Fetches user idProfile from the API, builds a YMApiUser from its data and saves it through
     * SaveUser. onProfileCertificateSaved fires only after that save emits; a save error is only
     * printed, and a false status sends nothing.
     */
    public void loadProfile(long idProfile) {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = YMApi.users().get(YMParameters.from("id", idProfile)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status")) {
                        JSONObject data = response.json.optJSONObject("data");
                        YMApiUser UserApi = new YMApiUser(data);
                        new SaveUser(false, UserApi, true).execute().subscribe(user -> {
                            getViewState().onProfileCertificateSaved();
                        }, Throwable::printStackTrace);
                    }
                }, error -> {
                    getViewState().onCertificateError();
                });
    }


    /**
     * Cancels every stored request so no callback reaches the view state after the presenter is
     * gone; super.onDestroy runs last.
     */
    @Override
    public void onDestroy()
    {
        if (uploadCertificateSubscription != null && !uploadCertificateSubscription.isUnsubscribed()) {
            uploadCertificateSubscription.unsubscribe();
        }

        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        if (savingSubscription != null && !savingSubscription.isUnsubscribed()) {
            savingSubscription.unsubscribe();
        }
        if (loadAllCertificateNameSubscription != null && !loadAllCertificateNameSubscription.isUnsubscribed()) {
            loadAllCertificateNameSubscription.unsubscribe();
        }
        if (createNewNameSubscription != null && !createNewNameSubscription.isUnsubscribed()) {
            createNewNameSubscription.unsubscribe();
        }

        super.onDestroy();
    }
}
