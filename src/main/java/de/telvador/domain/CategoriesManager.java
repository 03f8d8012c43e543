/*
 * Keeps the app's category tree and its skill list in one eagerly created shared instance. init
 * parses a bundled JSON resource into a map keyed by category id, and parseCategoryItem recurses
 * through nested "children". initSkill copies the skill list from DataManager's store. loadSkill
 * and loadFeedbackSkillsRating fetch data asynchronously and write the results to DataManager, not
 * to this object's fields, so initSkill must run again after a download to see the new skills. The
 * lookup methods need init or initSkill to have run first.
 */
package de.telvador.domain;

import android.content.res.Resources;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.telvador.R;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.methods.YMApiFeedbacks;
import de.telvador.data.net.sdk.api.model.POJO.RequestLoadSkills;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.ResponseLoadAllSkills;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.data.net.sdk.api.model.YMApiRatingSkill;
import de.telvador.data.net.sdk.api.retrofitApp.YesmanApp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final CategoriesManager ourInstance = new CategoriesManager();
    /**
     * Stays null until init runs, so findBy and getCategories depend on init being called first.
     */
    private SparseArray<YMApiCategory> categories = null;
    /**
     * Stays null until initSkill runs; loadSkill does not update it.
     */
    private ArrayList<Skills> skillList = null;

    public static CategoriesManager getInstance() {
        return ourInstance;
    }

    private CategoriesManager() {
    }

    public void init(Resources resources){
        // The whole resource is parsed on the calling thread and replaces any earlier map.
        categories = readCategories(resources.openRawResource(R.raw.categories));
    }
    public void initSkill(){
        // Takes whatever DataManager last stored, for example the list saved by a completed
        // loadSkill.
        skillList=DataManager.readSkillsList();

    }

    /**
     * Enqueues a Retrofit call and returns at once; the result is saved through DataManager on the
     * callback, and a failed or empty response leaves the stored list as it was.
     */
    public void loadSkill() {
        YesmanApp yesmanApp = new YesmanApp();
        // start() is called on a new YesmanApp before the static YesmanApp.apiService is used
        // below.
        yesmanApp.start();
        YMAccessToken ymAccessToken = YMAccessToken.currentToken();
        // Without a current token the request goes out with an empty token string.
        String token = "";
        if(ymAccessToken != null){
            token = ymAccessToken.accessToken;
        }
        RequestLoadSkills skills = new RequestLoadSkills();
        // Parent id 0 together with the with-child flag asks for the whole tree from the top
        // level.
        skills.setParentId(0);
        skills.setIsWithChild(true);

        Call<ResponseLoadAllSkills> call = YesmanApp.apiService.loadAllSkills(token,skills);
        call.enqueue(new Callback<ResponseLoadAllSkills>() {
                         @Override
                         public void onResponse(Call<ResponseLoadAllSkills> call, Response<ResponseLoadAllSkills> response) {
                                 // A missing body or a false status is ignored, so no data is
                                 // saved.
                                 if(response.body()==null||!response.body().isStatus()){
                                 }else{
                                     ArrayList<Skills> skillsList = new ArrayList<>();
                                     // An empty or null data list is not saved, so a previous
                                     // non-empty list is kept.
                                     if(response.body().getData()!=null&&response.body().getData().size()>0){
                                         skillsList.addAll(response.body().getData());
                                         DataManager.saveSkillsList(skillsList);
                                     }
                                 }
                         }

                         @Override
                         public void onFailure(Call<ResponseLoadAllSkills> call, Throwable t) {
                         }
                     }
        );
    }

    public SparseArray<YMApiCategory> getCategories() {
        return categories;
    }
    public ArrayList<Skills> getSkillList() {
        return skillList;
    }
    public YMApiCategory findBy(long id){
        // The long id is cast to int for the SparseArray key; the method returns null for an id
        // that is not in the map.
        return categories.get((int)id);
    }
    /**
     * The argument is used as a position in skillList, not matched against Skills.getId().
     */
    public Skills findSkillBy(long id){ return  skillList.get((int)id);}

    public String getUrlCover(int id){
        // Reads a fresh list from DataManager instead of the skillList field, so it sees data
        // saved by loadSkill even before initSkill runs again.
        ArrayList<Skills> skillList = DataManager.readSkillsList();
        String cover = null;
        for(int i =0; i< skillList.size();i++){
              // The scan does not stop at the first hit, so if two skills share an id, the later
              // one's cover URL wins; the method returns null when nothing matches.
              if(skillList.get(i).getId()==id){

                  cover=skillList.get(i).getCover().getUrl();

              }

        }
        return cover;
    }

    private SparseArray<YMApiCategory> readCategories(InputStream json){
        SparseArray<YMApiCategory> categories = new SparseArray<>();
        Scanner scanner = new Scanner(json);
        try {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            String rawJson = scanner.useDelimiter("\\A").next();
            JSONArray jArr = new JSONArray(rawJson);
            for (int i = 0; i < jArr.length(); i++) {
                YMApiCategory c = parseCategoryItem(jArr.getJSONObject(i));
                // A repeated id overwrites the earlier entry; a JSONException stops the loop and
                // keeps the items already put.
                categories.put((int)c.id,c);
            }
        } catch (JSONException e) {
        } finally {
            // Closing the Scanner also closes the resource stream.
            scanner.close();
        }
        return categories;
    }

    public  ArrayList<Skills> readSkills(Resources resources){
        // Reads the same raw resource as init but maps it to Skills objects with Gson.
        return readSkillsListResource(resources.openRawResource(R.raw.categories));
    }

    private ArrayList<Skills> readSkillsListResource(InputStream json){
        ArrayList<Skills> skillsList = new ArrayList<>();
        Gson gson = new Gson();

            Scanner scanner = new Scanner(json);
            String rawJson;
            try {
                // On an empty stream next() throws NoSuchElementException instead of returning
                // null, so the null branch below is not reached.
                rawJson = scanner.useDelimiter("\\A").next();
            } finally {
                scanner.close();
            }

            return rawJson!=null
                    ? gson.fromJson(rawJson, new TypeToken<ArrayList<Skills>>() {}.getType())
                    : null;

    }

    /**
     * "id" and "title" are required and throw if absent; "res_icon", "image", "cover" and
     * "children" are optional.
     */
    private YMApiCategory parseCategoryItem(JSONObject jsonItem) throws JSONException {
        YMApiCategory category = new YMApiCategory();
        category.id = jsonItem.getInt("id");
        category.title = jsonItem.getString("title");
        if(jsonItem.has("res_icon") ){
            category.resIcon = jsonItem.getString("res_icon");
        }

        if(jsonItem.has("image") ){
            // optJSONObject gives null when the value is not a JSON object, and that null is
            // passed to YMApiPhoto.
            JSONObject img = jsonItem.optJSONObject("image");
            category.image = new YMApiPhoto(img);
        }

        if(jsonItem.has("cover") ){
            JSONObject cover = jsonItem.optJSONObject("cover");
            category.cover = new YMApiPhoto(cover);
        }

        if(jsonItem.has("children") ){
            JSONArray jArr = jsonItem.getJSONArray("children");
            int len = jArr.length();
            for(int i =0;i<len;i++){
                // Recurses so that each child carries its own children, to any depth.
                category.childs.add(parseCategoryItem(jArr.getJSONObject(i)));
            }
        }
        return category;
    }

    public void loadFeedbackSkillsRating() {
        YesmanLogger.v("Tessa", "start loadFeedbackSkillsRating");
        YMApiFeedbacks feedbacks = YMApi.feedbacks();
        // Sends an empty query with limit 0 and offset 0; the result is handled only through the
        // listener.
        feedbacks.findSkillLists(
                YMParameters.from(
                        "query", "",
                        "limit", 0,
                        "offset", 0
                )
        ).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                ArrayList<YMApiRatingSkill> ratingSkills = new ArrayList<>();
                // Only a true "status" saves anything; otherwise the stored feedback list is left
                // as it was.
                if(response.json.optBoolean("status")){
                    JSONArray jsonArray = response.json.optJSONArray("data");
                    int i =0;
                    int n = jsonArray.length();
                    YesmanLogger.v("Tessa", "start loadFeedbackSkillsRating onComplete count=" + n);
                    for(;i<n;i++){
                        ratingSkills.add(new YMApiRatingSkill(jsonArray.optJSONObject(i)));
                    }
                    DataManager.saveSkillsFeedbackList(ratingSkills);
                }
            }

            @Override
            public void onError(YMError ymError) {
                // The error is logged before the base handler runs.
                YesmanLogger.v("Tessa", "start loadFeedbackSkillsRating onError error=" + ymError.errorMessage);
                super.onError(ymError);
            }
        });
    }
}
