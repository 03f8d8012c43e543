/*
 * Drives the screen where users edit their skills: it loads the user's profile, fetches skill
 * categories, marks the user's skills in the full list, and sends the chosen skills to the server.
 * onCreate reads the user from local storage and falls back to the server, and both paths end in
 * onUserLoaded, which caches the profile that applyRetrofitUpdateSkill later reads. Rx
 * subscriptions run network work on the io scheduler and deliver on the Android main thread.
 * Results reach the view only through getViewState(). A repeated load cancels the earlier request
 * held in the same field, and onDestroy cancels whatever is still running.
 */
package de.telvador.presentation.mvp.my_profile_edit_skills;

import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.model.ModelUpdate;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Child;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.SkillUpdateModel;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.data.net.sdk.api.model.YMApiSkills;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.net.sdk.api.retrofitApp.YesmanApp;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.SaveUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyProfileSkillsEditPresenter extends MvpPresenter<MyProfileSkillEdit> {

    /**
     * Cached current user, set by onUserLoaded and by the local lookup in
     * applyRetrofitUpdateSkill, and read to fill the update request and to mark skills. It stays
     * null until one of those paths finishes.
     */
    private YMApiUser profile;

    private Subscription savingSubscription = null;
    /**
     * Shared by loadSkills and loadChildSkills, so starting either one cancels a pending request
     * of the other.
     */
    private Subscription uploadSkillsSubscription = null;
    /**
     * Shared by loadProfile and the server fallback in applyRetrofitUpdateSkill. loadProfile
     * cancels whatever request is stored here before starting its own.
     */
    private Subscription loadSubscription = null;
    private Subscription updateSubscription = null;
    private Subscription loadProfileForSkillsSubscription = null;

    @Override
    public void onDestroy() {
        if (savingSubscription != null && !savingSubscription.isUnsubscribed()) {
            savingSubscription.unsubscribe();
        }
        if (uploadSkillsSubscription != null && !uploadSkillsSubscription.isUnsubscribed()) {
            uploadSkillsSubscription.unsubscribe();
        }
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }

        if (loadProfileForSkillsSubscription != null && !loadProfileForSkillsSubscription.isUnsubscribed()) {
            loadProfileForSkillsSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    /**
     * Needs a current access token whose userId parses as an integer, since Integer.valueOf throws
     * NumberFormatException otherwise. A null local user and a lookup error both fall back to the
     * server request in loadProfile.
     */
    public void onCreate() {
        GetLocalUser getLocalUser = new GetLocalUser(false, Integer.valueOf(YMAccessToken.currentToken().userId));
        getLocalUser.execute().subscribe(ymApiUser -> {
            if (ymApiUser != null) {
                onUserLoaded(ymApiUser);
            } else {
                loadProfile();
            }
        }, throwable -> loadProfile());

    }

    /**
     * Sends the chosen skills together with the user's other profile fields. Without a cached
     * profile it first obtains one and then calls itself again, so the network update is only
     * built in the branch where profile is set. Every failure path ends in errorUpdateSkill,
     * except a failed local save in the server fallback, which is only printed.
     */
    public void applyRetrofitUpdateSkill(final List<SkillUpdateModel> skilsList) {
        YesmanApp yesmanApp = new YesmanApp();
        yesmanApp.start();

        ModelUpdate updateSkils = new ModelUpdate();
        updateSkils.setSkills(skilsList);

        if (profile == null) {
            // No profile cached yet: take the local one or fetch it, then retry the update
            GetLocalUser getLocalUser = new GetLocalUser(false, Integer.valueOf(YMAccessToken.currentToken().userId));
            getLocalUser.execute()
                    .subscribe(ymApiUser -> {
                        // Assigned before the null check, so a missing local user leaves the field
                        // null and sends control to the server fallback.
                        profile = ymApiUser;
                        if (profile != null) {
                            applyRetrofitUpdateSkill(skilsList);
                        } else {
                            int id = Integer.valueOf(YMAccessToken.currentToken().userId);
                            loadSubscription = YMApi.users().get(YMParameters.from("id", id)).asObservable()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> {
                                        if (response.json.optBoolean("status")) {
                                            JSONObject userJson = response.json.optJSONObject("data");
                                            // This local variable shadows the field, so the
                                            // fetched user is only saved here. The retry after
                                            // saving still finds the field null and goes through
                                            // the local lookup again.
                                            YMApiUser profile = new YMApiUser(userJson);
                                            SaveUser saveUser = new SaveUser(false, profile, true);
                                            saveUser.execute().subscribe(o -> applyRetrofitUpdateSkill(skilsList), throwable -> throwable.printStackTrace());
                                        } else {
                                            getViewState().errorUpdateSkill();
                                        }
                                    }, error -> getViewState().errorUpdateSkill());
                        }
                    }, throwable -> getViewState().errorUpdateSkill());

        } else {
            // Filled from the cached profile so the user's other fields travel with the new
            // skills. profile.photo must be non-null here, because its id is read directly.
            updateSkils.setName(profile.name);
            updateSkils.setSurname(profile.surname);
            updateSkils.setBirthday(profile.birthday);
            updateSkils.setPassportImageId(profile.passportImageID);
            updateSkils.setInfo(profile.info);
            updateSkils.setEducation(profile.education);
            updateSkils.setImages(Long.toString(profile.photo.id));
            updateSkils.setLanguages(String.valueOf(profile.langId));
            updateSkils.setSex(String.valueOf(profile.gender));
            updateSkils.setStatus(profile.status);
            updateSkils.setFacebook(profile.facebook);

            YMAccessToken currentToken = YMAccessToken.currentToken();
            // Falls back to an empty token when none is current, so the request is still sent.
            String token = currentToken != null ? currentToken.accessToken : "";
            // Retrofit calls onResponse for any HTTP reply. An error status from the server
            // is therefore checked there.
            YesmanApp.apiService.updateProfile(token, updateSkils).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // A non-2xx status, such as 401 or 500, reports the error and skips the
                    // success steps.
                    if (!response.isSuccessful()) {
                        getViewState().errorUpdateSkill();
                        return;
                    }
                    YesmanLogger.v("Mira", "update skils OK");

                    // The view hears of success before DataManager.initSkillsRating receives the
                    // same list that was sent to the server.
                    getViewState().onUpdateSkill();
                    DataManager.getInstance().initSkillsRating(skilsList);
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    YesmanLogger.v("Mira", "Error update =" + t.getMessage());
                    getViewState().errorUpdateSkill();
                }
            });
        }
    }

    /**
     * Loads the subcategories under parentId and passes them to initSkillChild together with that
     * parentId, so the view knows which parent they belong to. A false status or a failed request
     * calls errorUpdateSkill instead.
     */
    public void loadChildSkills(int parentId) {
        if (uploadSkillsSubscription != null && !uploadSkillsSubscription.isUnsubscribed()) {
            uploadSkillsSubscription.unsubscribe();
        }
        YMParameters parameters = YMParameters.from("parentId", parentId);
        uploadSkillsSubscription = YMApi.categories().findSkills(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Categories keep the server's order. For example, a data array of three
                    // objects yields a three-element list in the same order.
                    List<YMApiSkillCategory> skilCat = new ArrayList<>();
                    if (response.json.optBoolean("status")) {
                        JSONArray skilCategories = response.json.optJSONArray("data");
                        int len = skilCategories.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject category = skilCategories.optJSONObject(i);
                            YMApiSkillCategory YMApiSkillCategory = new YMApiSkillCategory(category);
                            skilCat.add(YMApiSkillCategory);
                        }
                        getViewState().initSkillChild(skilCat, parentId);
                    } else {
                        getViewState().errorUpdateSkill();
                    }
                }, error -> {
                    getViewState().errorUpdateSkill();
                });
    }

    /**
     * Fetches the current user from the server, then caches and shows it through onUserLoaded
     * before storing it locally. On success the view receives onProfileInSkillEditLoaded twice:
     * once from onUserLoaded and again after the save. A false status calls nothing on the view,
     * and only a failed request reports errorUpdateSkill.
     */
    private void loadProfile() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        int id = Integer.valueOf(YMAccessToken.currentToken().userId);
        loadSubscription = YMApi.users().get(YMParameters.from("id", id)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.json.optBoolean("status")) {
                        JSONObject userJson = response.json.optJSONObject("data");
                        YMApiUser profile = new YMApiUser(userJson);
                        onUserLoaded(profile);
                        SaveUser saveUser = new SaveUser(false, profile, true);
                        saveUser.execute().subscribe(aBoolean -> getViewState().onProfileInSkillEditLoaded(profile), throwable -> throwable.printStackTrace());
                    }
                }, error -> getViewState().errorUpdateSkill());
    }

    /**
     * Sends the same request as loadChildSkills, but the categories go to onSkills without the
     * parent id, for the top level of the tree.
     */
    public void loadSkills(int parentId) {
        if (uploadSkillsSubscription != null && !uploadSkillsSubscription.isUnsubscribed()) {
            uploadSkillsSubscription.unsubscribe();
        }
        YMParameters parameters = YMParameters.from("parentId", parentId);
        uploadSkillsSubscription = YMApi.categories().findSkills(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    List<YMApiSkillCategory> skilCat = new ArrayList<>();
                    if (response.json.optBoolean("status")) {
                        JSONArray skilCategories = response.json.optJSONArray("data");
                        int len = skilCategories.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject category = skilCategories.optJSONObject(i);
                            YMApiSkillCategory YMApiSkillCategory = new YMApiSkillCategory(category);
                            skilCat.add(YMApiSkillCategory);
                        }
                        getViewState().onSkills(skilCat);
                    } else {
                        getViewState().errorUpdateSkill();
                    }
                }, error -> getViewState().errorUpdateSkill());
    }

    private void onUserLoaded(final YMApiUser profile) {
        // The field must be set before loadUserSkills runs, because that method reads
        // profile.skills.
        this.profile = profile;
        getViewState().onProfileInSkillEditLoaded(this.profile);
        loadUserSkills();
    }

    /**
     * Marks, in the stored full skill list, each child whose id equals the category id of one of
     * the user's skills, then sends the whole list to the view. Flags are only set here, never
     * cleared. For example, with user skills of categories 5 and 9, children 5 and 9 are checked
     * wherever they appear, and all others keep the flag they were read with. Requires
     * profile.skills to be non-null.
     */
    private void loadUserSkills() {
        ArrayList<Skills> arrayFullData = DataManager.readSkillsList();
        for (Skills skill : arrayFullData) {
            for (YMApiSkills profileSkill : profile.skills) {
                for (Child child : skill.getChildren()) {
                    if (child.getId() == profileSkill.getCategoryId()) {
                        child.setChecked(true);
                    }
                }
            }
        }
        getViewState().onSkillsLoaded(arrayFullData);
    }


}
