/*
 * Acts as one shared access point that moves app data between the remote YM API, the local Realm
 * database and the default SharedPreferences. Realm read helpers open an instance, map the found
 * entity to its API model and close the instance before returning. Network helpers run a YMRequest
 * and, when the JSON "status" is true, write the returned tasks, dialogs or messages into Realm
 * inside a transaction before notifying a listener, an EventBus subscriber or an RxJava emitter.
 * Preference helpers store flags, tokens and card fields as plain values, and lists as Gson JSON
 * strings. Per-user message totals are shared between loadMessages, the listMessageCount field and
 * the "MessageCount" preference key.
 */
package de.telvador.domain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.accounts.NetworkErrorException;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.telvador.data.entity.MessageEntity;
import de.telvador.data.entity.TaskEntity;
import de.telvador.data.entity.UserEntity;
import de.telvador.data.entity.mapper.TaskEntityDataMapper;
import de.telvador.data.entity.mapper.UserEntityDataMapper;
import de.telvador.data.model.EventReload;
import de.telvador.data.model.MessageCount;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.ItemRatingSkill;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.SkillUpdateModel;
import de.telvador.data.net.sdk.api.model.YMApiCalendar;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiRatingSkill;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.interactor.DeleteLocalTask;
import de.telvador.domain.interactor.SaveDialogs;
import de.telvador.domain.interactor.SaveMessages;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.Global;

import io.reactivex.Single;
import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Most streams use RxJava 1 types from the rx package, while findTaskByIdSingle returns an RxJava
 * 2 io.reactivex.Single, so callers must use operators from the matching library.
 */
public class DataManager {
    /**
     * Volatile is what makes the double-checked locking in getInstance work: a thread that reads a
     * non-null reference also sees the fully constructed object.
     */
    private static volatile DataManager instance;
    /**
     * Per-user message totals that loadMessages reads and updates. It starts empty, is replaced by
     * readMessageCount on the non-login path, and is written back through saveMessageCount after
     * messages are saved.
     */
    ArrayList<MessageCount> listMessageCount = new ArrayList<>();

    /**
     * Index in listMessageCount of the last entry whose user id matched in loadMessages. It stays
     * -1 until a match is found and is not reset between calls.
     */
    int itemID = -1;



    /**
     * Private so that instances can only come from getInstance.
     */
    private DataManager() {
    }

    /**
     * Reads the volatile field once into a local. It locks only when that read is null, then
     * checks again inside the lock, so two threads racing on the first call still create just one
     * DataManager.
     */
    public static DataManager getInstance() {
        DataManager dataManager = instance;
        if (dataManager == null) {
            synchronized (DataManager.class) {
                dataManager = instance;
                if (dataManager == null) {
                    dataManager = new DataManager();
                    instance = dataManager;
                }
            }
        }
        return dataManager;
    }

    public enum TaskListType {
        MyTasks,
        MyProposals
    }

    /**
     * The query is deferred until subscription and runs on whatever thread subscribes. The Realm
     * instance is opened and closed inside the callable, and the emitted value is null when no
     * task has this id.
     */
    public Observable<YMApiTask> findTaskById(long id) {
        return Observable.fromCallable(() -> {
            Realm realm = Realm.getDefaultInstance();
            TaskEntity taskEntity = realm.where(TaskEntity.class).equalTo("id", id).findFirst();
            YMApiTask task = null;
            if (taskEntity != null)
                task = TaskEntityDataMapper.transform(taskEntity);
            realm.close();
            return task;
        });
    }

    /**
     * Same lookup as findTaskById, but as an RxJava 2 Single. When no task matches, the callable
     * returns null, and RxJava 2 delivers that to subscribers as a NullPointerException error
     * rather than a value.
     */
    public Single<YMApiTask> findTaskByIdSingle(long id) {
        return Single.fromCallable(() -> {
            Realm realm = Realm.getDefaultInstance();
            TaskEntity taskEntity = realm.where(TaskEntity.class).equalTo("id", id).findFirst();
            YMApiTask task = null;
            if (taskEntity != null)
                task = TaskEntityDataMapper.transform(taskEntity);
            realm.close();
            return task;
        });
    }

    /**
     * Blocking variant that queries Realm on the calling thread. It returns a detached YMApiTask,
     * or null when the id is not cached.
     */
    public YMApiTask findTaskByIdF(long id) {
        Realm realm = Realm.getDefaultInstance();
        TaskEntity taskEntity = realm.where(TaskEntity.class).equalTo("id", id).findFirst();
        YMApiTask task = null;
        if (taskEntity != null)
            task = TaskEntityDataMapper.transform(taskEntity);
        realm.close();
        return task;
    }

    /**
     * Returns the cached user mapped to a model, or null when no UserEntity with this id is stored
     * locally. No network call is made.
     */
    public YMApiUser getUser(long userId) {
        Realm realm = Realm.getDefaultInstance();
        UserEntity entity = realm.where(UserEntity.class).equalTo("id", userId).findFirst();
        YMApiUser result = null;
        if (entity != null) {
            result = UserEntityDataMapper.toModel(entity);
        }
        realm.close();
        return result;
    }

    /**
     * Counts unread incoming messages in the conversation with userId. loadMessages stores the
     * partner's id in owner_id, and "out" false selects messages that were received rather than
     * sent.
     */
    public long getMessageCountWithUser(long userId) {
        Realm realm = Realm.getDefaultInstance();
        long result = realm.where(MessageEntity.class).equalTo("owner_id", userId).equalTo("out",false).equalTo("read",false).count();
        realm.close();
        return result;
    }

    /**
     * Captured once when the singleton is created. onLogin and the badge updates in loadDialog use
     * this copy, whereas the preference helpers read YesmanApplication.context again on every
     * call.
     */
    Context context = YesmanApplication.context;

    /**
     * Silently does nothing when the application context is not yet set. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    public void boolToPreferences(String key, boolean data)
    {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, data);
            editor.apply();
        }
    }


    /**
     * Static counterpart of boolToPreferences for strings, with the same silent skip when there is
     * no application context.
     */
    public static void stringToPreferences(String key, String data)
    {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, data);
            editor.apply();
        }
    }

    /**
     * Returns 0 when the key has never been stored, so callers cannot tell a stored 0 from an
     * absent value.
     */
    public static int getIntFromPref(Context context, String key){
        int queueSize =  PreferenceManager.getDefaultSharedPreferences(context).getInt(key,0);
        return queueSize;
    }

    public static void storeIntToPref(Context context, String key, int value){
        SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * The caller-supplied defaultValue is returned when the key is absent.
     */
    public static String getStringFromPref(Context context, String key, String defaultValue){
        String str = PreferenceManager.getDefaultSharedPreferences(context).getString(key,defaultValue);
        return str;
    }

    private static void storeStringToPref(Context context, String key, String value){
        SharedPreferences.Editor editor =   PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }



    /**
     * Returns defaultValue only when the key is missing. When there is no application context, it
     * returns false whatever defaultValue was passed.
     */
    public  boolean getFromPreferences(String key, boolean defaultValue)
    {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            boolean data = preferences.getBoolean(key, defaultValue);
            return data;
        }
        else
        {
            boolean data2 = false;

            return  data2;
        }
    }


    /**
     * Both keys go into one editor and one apply(), so the first_start flag and the VersionID
     * value are written together.
     */
    public static void setFirstStart()
    {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_start", false);
            editor.putInt("VersionID",133);
            YesmanLogger.info("Mira", "setFirstStart first_start= false, VersionID = 133");
            editor.apply();
        }
    }

    /**
     * The flag defaults to true until setFirstStart has stored false. The value is read through
     * YesmanApplication.context.
     */
    public static boolean getFirstStart(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        boolean data = preferences.getBoolean("first_start", true);
        return  data;
    }

    /**
     * Stores true, which getStartDialogChat reads back. Its default when unset is false.
     */
    public static void setStartDialogChat()
    {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_start_dialog_chat", true);
            editor.apply();
        }
    }

    public static boolean getStartDialogChat(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        boolean data = preferences.getBoolean("first_start_dialog_chat", false);
        return  data;
    }

    /**
     * Returns an empty string both when the key is missing and when there is no application
     * context.
     */
    public static String getStringFromPreferences(String key)
    {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String data = preferences.getString(key, "");
            return data;
        }
        else
        {
            String data2 = "";

            return  data2;
        }
    }

    /**
     * The TypeToken keeps the generic element type, so Gson builds YMApiCalendar objects instead
     * of generic maps. When nothing is stored, the initial empty list is discarded and null is
     * returned.
     */
    public static List<YMApiCalendar> readCalendar(){
        List<YMApiCalendar> textList  = new ArrayList<>();
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("calendarList",null);
        if (json != null) {
            Type type = new TypeToken<List<YMApiCalendar>>() {}.getType();
            List<YMApiCalendar> textList2 = gson.fromJson(json, type);
            textList = textList2;
        }else 
        {
            textList = null;
        }
        return textList;
    }

    /**
     * Serializes the whole list and overwrites any previous "calendarList" value. readCalendar is
     * the matching reader.
     */
    public static void saveCalendarList(List<YMApiCalendar> list){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences( YesmanApplication.context);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("calendarList", json);
        prefsEditor.apply();
    }

    /**
     * Stored under "skillsList". readSkillsList restores it with the same Gson element type.
     */
    public static void saveSkillsList(ArrayList<Skills> list){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences( YesmanApplication.context);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("skillsList", json);
        prefsEditor.apply();
    }

    /**
     * Returns null when no skills list has been saved, so callers need a null check as well as an
     * empty check.
     */
    public static ArrayList<Skills> readSkillsList(){
        ArrayList<Skills> textList  = null;
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("skillsList",null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<Skills>>() {}.getType();
            ArrayList<Skills> textList2 = gson.fromJson(json, type);
            textList = textList2;
        }else
        {
            textList = null;
        }
        return textList;
    }

    /**
     * Stored under "FeedbackSkillsList". readSkillsFeedbackList is the matching reader.
     */
    public static void saveSkillsFeedbackList(ArrayList<YMApiRatingSkill> list){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences( YesmanApplication.context);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("FeedbackSkillsList", json);
        prefsEditor.apply();
    }

    /**
     * Like readSkillsList, this returns null rather than an empty list when nothing is stored
     * under "FeedbackSkillsList".
     */
    public static ArrayList<YMApiRatingSkill> readSkillsFeedbackList(){
        ArrayList<YMApiRatingSkill> textList  = new ArrayList<>();
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("FeedbackSkillsList",null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<YMApiRatingSkill>>() {}.getType();
            ArrayList<YMApiRatingSkill> textList2 = gson.fromJson(json, type);
            textList = textList2;
        }else
        {
            textList = null;
        }
        return textList;
    }

    public void initSkillsRating(List<SkillUpdateModel> itemSkills)
    {
        YesmanLogger.v("Mira","start initSkillsRating");
    }
    /**
     * Builds one ItemRatingSkill per input entry, copying its rating id and setting the rating to
     * 100. For example, inputs with rating ids 5, 7 and 9 yield items (5, 100), (7, 100) and (9,
     * 100) in the same order.
     */
    public List<ItemRatingSkill>  init(ArrayList<YMApiRatingSkill>  listRatingSkill){
        List<ItemRatingSkill>  skillsList = new ArrayList<>();
        for (int i = 0; i < listRatingSkill.size(); i++) {
            ItemRatingSkill itemRatingSkill = new ItemRatingSkill();
            itemRatingSkill.setId(listRatingSkill.get(i).getRatingId());
            itemRatingSkill.setRating(100);
            skillsList.add(itemRatingSkill);
        }
        return  skillsList;
    }

    /**
     * Persists the per-user totals kept in listMessageCount. loadMessages calls this after a
     * history batch has been saved.
     */
    public static void saveMessageCount(ArrayList<MessageCount> list){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences( YesmanApplication.context);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString("MessageCount", json);
        prefsEditor.apply();
    }

    /**
     * Returns null when no counts have been saved yet. loadMessages treats null the same as an
     * empty list and fetches history in that case.
     */
    public static ArrayList<MessageCount> readMessageCount(){
        ArrayList<MessageCount> textList  = new ArrayList<>();
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("MessageCount",null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<MessageCount>>() {}.getType();
            ArrayList<MessageCount> textList2 = gson.fromJson(json, type);
            textList = textList2;
        }else
        {
            textList = null;
        }
        return textList;
    }

    /**
     * Holds the most recent location upload, so that the next call can cancel it before sending a
     * newer position.
     */
    private YMRequest updateLocation;

    /**
     * Picks a location in this order: the fix from GeoUtils, then the cached coordinates of the
     * logged-in user, then fixed default coordinates. A stored user at latitude 0 and longitude 0
     * counts as unknown, but one at latitude 0 and longitude 5 is used.
     */
    public Location getLastCachedLocation() {
        Location location = new Location("");
        Location defaultLocation = new Location("");
        defaultLocation.setLatitude(52.516319274902344);
        defaultLocation.setLongitude(13.403159141540527);

        Location loc = GeoUtils.onGetLocation();
        if (loc != null)
            return loc;

        if (YMSdk.isLoggedIn()) {
            Realm realm = Realm.getDefaultInstance();
            // The entity is mapped before realm.close(), so the coordinates are read from a
            // detached model and remain usable after the Realm is closed.
            YMApiUser user = UserEntityDataMapper.toModel(realm.where(UserEntity.class).equalTo("id", Long.valueOf(YMAccessToken.currentToken().userId)).findFirst());
            location = new Location("");
            realm.close();
            if (user != null && (user.latitude != 0 || user.longitude != 0)) {
                location.setLongitude(user.longitude);
                location.setLatitude(user.latitude);
            } else {
                location = defaultLocation;
            }
        } else {
            location = defaultLocation;
        }

        return location;
    }

    /**
     * Cancels any pending upload so that only the latest position is sent. It then writes the same
     * coordinates into the cached current-user row at once, without waiting for the server
     * response.
     */
    public void updateMyLocationOnServer(Location location) {
        if (updateLocation != null)
            updateLocation.cancel();

        updateLocation = YMApi.users().updateLocation(YMParameters.from("lat", location.getLatitude(),
                "lon", location.getLongitude()));
        updateLocation.executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                if (error.errorCode.equals("YM_API_ERROR")) {
                    if (error.apiError.errorCode != null) {
                        switch (error.apiError.errorCode) {
                            case "USER_HAS_NOT_PERMISSION":

                                break;
                        }
                    }
                }
            }
        });

        //update current user location in cache too
        if (YMAccessToken.currentToken() != null) {
            // executeTransaction commits the change to the cached user, or cancels the transaction
            // if the lambda throws. Nothing happens when that user is not cached.
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(realm1 -> {
                UserEntity userEntity = realm1.where(UserEntity.class).equalTo("id", Long.valueOf(YMAccessToken.currentToken().userId)).findFirst();
                if (userEntity != null) {
                    userEntity.setLatitude(location.getLatitude());
                    userEntity.setLongitude(location.getLongitude());
                }
            });
            realm.close();
        }
    }
    /**
     * When a token exists, the server logout is sent with removeFromAll set to false and the
     * stored FCM token. Both the success and the error callbacks clear the local session and open
     * the login screen, so the device logs out locally even if the server cannot be reached.
     */
    public void logout() {
        if (YMAccessToken.currentToken() != null)                                   //пользователь авторизован
        {

            YMApi.users().logout(YMParameters.from("removeFromAll",false,"deviceToken",DataManager.getInstance().getFcmToken())) //сделать запрос для логаута
                    .asObservable()                                                                //  и получить решультаты
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> { // при положительном ответе
                                YMSdk.logout();                                                     //выходим
                                onLogin();

                            },
                            error -> {
                                YMSdk.logout();
                                onLogin();
                            });

        } else {
            YMSdk.logout();
            onLogin();
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
     * from a context that may not be an Activity.
     */
    public void onLogin() {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * The request runs through executeSyncWithListener inside the subscribe call. On a true
     * status, it replaces all cached rows flagged fromProposals with the server list in one
     * transaction and then passes that list to onNext. A false status becomes an error carrying
     * the raw response text.
     */
    public Observable<List<YMApiTask>> loadRespondedTasks() {
        return Observable.create(tEmitter -> {
            YMRequest request = YMApi.tasks().myResponded();
            request.executeSyncWithListener(new YMRequest.YMRequestListener() {
                @Override
                public void onComplete(YMResponse response) {
                    super.onComplete(response);
                    if (response.json.optBoolean("status")) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        //strategy of the transactions is
                        //insert or update
                        //delete all manual (USING AS INSERT ONLY)
                        realm.where(TaskEntity.class).equalTo("fromProposals", true).findAll().deleteAllFromRealm();
                        List<YMApiTask> tasks = new ArrayList<>();
                        // Here "data" is the task array itself, unlike loadMyTasks, where the
                        // tasks are nested under data.rows.
                        JSONArray data = response.json.optJSONArray("data");
                        for (int i = 0, l = data.length(); i < l; i++) {
                            YMApiTask t = new YMApiTask(data.optJSONObject(i));
                            // The flag is set before mapping so that the stored row joins the set
                            // this method just cleared and that isRespondedTask checks.
                            t.fromProposals = true;
                            TaskEntityDataMapper.transform(t, realm);
                            tasks.add(t);
                        }
                        realm.commitTransaction();
                        realm.close();
                        tEmitter.onNext(tasks);
                    } else {
                        tEmitter.onError(new Exception(response.responseString));
                    }
                }

                @Override
                public void onError(YMError error) {
                    super.onError(error);
                    // When the error carries no API details, subscribers get a bare Exception with
                    // no message. Otherwise the message is "code | message", for example "E1 |
                    // text" for errorCode "E1" and errorMessage "text".
                    if (error.apiError == null) {
                        tEmitter.onError(new Exception());
                    } else {
                        tEmitter.onError(new NetworkErrorException(error.apiError.errorCode + " | " + error.apiError.errorMessage));
                    }
                }
            });
            // Unsubscribing cancels the in-flight request. isUnsubscribed always reports false.
            tEmitter.setSubscription(new Subscription() {
                @Override
                public void unsubscribe() {
                    request.cancel();
                }

                @Override
                public boolean isUnsubscribed() {
                    return false;
                }
            });
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * The cached task's status changes only after the server confirms. The optional listener is
     * called after that local write, so it sees the updated cache whether the update succeeded or
     * not.
     */
    public void updateTaskStatus(long taskId, String status, YMRequest.YMRequestListener listener) {
        YMApi.tasks().setStatus(YMParameters.from("taskId", taskId, "status", status)).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                Log.e("UpdateTaskStatus", response.responseString);
                // The explicit false default treats a response with no "status" field as a
                // failure, so no local change is made.
                if (response.json.optBoolean("status", false)) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    TaskEntity taskEntity = realm.where(TaskEntity.class).equalTo("id", taskId).findFirst();
                    if (taskEntity != null) {
                        taskEntity.setStatus(status);
                    }
                    realm.commitTransaction();
                    realm.close();
                }
                if (listener != null) {
                    listener.onComplete(response);
                }
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * On success, stores the task the server returned and posts "my_tasks_list" and "my_tasks_map"
     * reload events so both views refresh. The listener is required here and is called after the
     * Realm commit and the events.
     */
    public void createTask(YMParameters parameters, YMRequest.YMRequestListener listener) {
        YMApi.tasks().create(parameters).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                if (response.json.optBoolean("status")) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    YMApiTask newTask = new YMApiTask(response.json.optJSONObject("data"));
                    TaskEntityDataMapper.transform(newTask, realm);
                    realm.commitTransaction();
                    realm.close();
                    YesmanLogger.v("Mira","DataManager createTask EventReload(my_tasks list, map)");
                    EventBus.getDefault().post(new EventReload("my_tasks_list"));
                    EventBus.getDefault().post(new EventReload("my_tasks_map"));
                }
                listener.onComplete(response);
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                listener.onError(error);
            }
        });
    }

    /**
     * Same flow as createTask: the server's copy of the updated task is written through
     * TaskEntityDataMapper, the two reload events are posted, and then the non-null listener is
     * called.
     */
    public void updateTask(YMParameters parameters, YMRequest.YMRequestListener listener) {
        YMApi.tasks().update(parameters).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                if (response.json.optBoolean("status")) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    YMApiTask newTask = new YMApiTask(response.json.optJSONObject("data"));
                    TaskEntityDataMapper.transform(newTask, realm);
                    realm.commitTransaction();
                    realm.close();
                    YesmanLogger.v("Mira","DataManager updateTask EventReload(my_tasks list, map)");
                    EventBus.getDefault().post(new EventReload("my_tasks_list"));
                    EventBus.getDefault().post(new EventReload("my_tasks_map"));
                }
                listener.onComplete(response);
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                listener.onError(error);
            }
        });

    }

    //FCM	Используется для хранения токена firebase для PUSH
    public void saveFcmToken(String token) {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("fcm_token", token);
            editor.apply();
        }
    }

    /**
     * Returns an empty string when no token has been saved and null when there is no application
     * context. logout sends this value to the server.
     */
    public String getFcmToken() {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String token = preferences.getString("fcm_token", "");
            return token;
        }

        return null;
    }

    /**
     * Kept under its own key, "fcm_temp_token", separate from the token that getFcmToken returns.
     */
    public void saveTempFcmToken(String token) {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("fcm_temp_token", token);
            Log.d("Mira", "saveTempFcmToken");
            editor.apply();
        }
    }

    /**
     * Has the same results as getFcmToken: an empty string when unset, and null without an
     * application context.
     */
    public  String getTempFcmToken() {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String token = preferences.getString("fcm_temp_token", "");
            return token;
        }

        return null;
    }

    public void saveDeviceID(String deviceID) {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("deviceID", deviceID);
            editor.apply();
        }
    }

    /**
     * Unlike the other string getters here, this returns null when no device id has been saved,
     * not an empty string.
     */
    public String getDeviceID() {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String deviceID = preferences.getString("deviceID", null);
            return deviceID;
        }

        return null;
    }

    //storage card details
    public void saveCard(String numbers) {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("numCard", numbers);
            editor.apply();
        }
    }

    /**
     * Returns an empty string when unset and null without an application context. getExpDate and
     * getNumberCvv behave the same way for their own keys.
     */
    public String getCard() {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String deviceID = preferences.getString("numCard", "");
            return deviceID;
        }

        return null;
    }

    public void saveExpDate(String expDate) {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("ExpDate", expDate);
            editor.apply();
        }
    }

    public String getExpDate() {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String deviceID = preferences.getString("ExpDate", "");
            return deviceID;
        }

        return null;
    }

    public void saveNumberCvv(String ExpDate) {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("NumberCvv", ExpDate);
            editor.apply();
        }
    }

    public String getNumberCvv() {
        if (YesmanApplication.context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(YesmanApplication.context);
            String deviceID = preferences.getString("NumberCvv", "");
            return deviceID;
        }

        return null;
    }

    /**
     * The caller's listener runs first. Only after that, and only when the JSON status is true, is
     * the local copy removed through DeleteLocalTask, so the listener may run while the cached
     * task still exists. Errors from the local delete are only printed.
     */
    public void removeTaskFromServer(long tid, YMRequest.YMRequestListener listener) {
        YMApi.tasks().delete(YMParameters.from("id", tid)).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                listener.onComplete(response);

                if (response.json != null) {
                    if (response.json.optBoolean("status")) {
                        new DeleteLocalTask(false, tid).execute().subscribe(localDeleted -> {

                        }, Throwable::printStackTrace);
                    }
                }
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                listener.onError(error);
            }
        });
    }

    //загружаем таски Из сервера
    public Observable<List<YMApiTask>> loadMyTasks(YMParameters parameters) {
        // Mirrors loadRespondedTasks for the user's own tasks: it replaces every cached row with
        // fromProposals false. A missing JSON body or a false status becomes a
        // NetworkErrorException carrying the raw response, and a YMError without API details
        // passes on its own errorMessage.
        return Observable.create(tEmitter -> {
            YMRequest request = YMApi.tasks().my(parameters);
            request.executeSyncWithListener(new YMRequest.YMRequestListener() {
                @Override
                public void onComplete(YMResponse response) {
                    super.onComplete(response);
                    List<YMApiTask> tasks = new ArrayList<>();
                    //if status is true
                    if (response.json != null && response.json.optBoolean("status")) {
                                // The task rows for this endpoint are nested under data.rows.
                                JSONArray data = response.json.optJSONObject("data").optJSONArray("rows");
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                //strategy of the transactions is
                                //insert or update
                                //delete all manual (USING AS INSERT ONLY)
                                realm.where(TaskEntity.class).equalTo("fromProposals", false).findAll().deleteAllFromRealm();
                                for (int i = 0, l = data.length(); i < l; i++) {
                                    YMApiTask newTask = new YMApiTask(data.optJSONObject(i));
                                    TaskEntityDataMapper.transform(newTask, realm);
                                    tasks.add(newTask);
                                }
                                realm.commitTransaction();
                                realm.close();
                                tEmitter.onNext(tasks);
                            } else {
                                tEmitter.onError(new NetworkErrorException(response.responseString));
                            }
                }

                @Override
                public void onError(YMError error) {
                    super.onError(error);
                    if (error.apiError == null) {
                        tEmitter.onError(new NetworkErrorException(error.errorMessage));
                    } else {
                        tEmitter.onError(new NetworkErrorException(error.apiError.errorCode + " | " + error.apiError.errorMessage));
                    }
                }
            });
            tEmitter.setSubscription(new Subscription() {
                @Override
                public void unsubscribe() {
                    request.cancel();
                }

                @Override
                public boolean isUnsubscribed() {
                    return false;
                }
            });
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * True only when the task is cached with fromProposals set, which happens for rows written by
     * loadRespondedTasks.
     */
    public boolean isRespondedTask(long t) {
        Realm realm = Realm.getDefaultInstance();
        boolean exists = realm.where(TaskEntity.class).equalTo("id", t).equalTo("fromProposals", true).findFirst() != null;
        realm.close();
        return exists;
    }

    /**
     * Fetches the first 30 dialogs, with callbacks on the main thread. The type argument must not
     * be null. When it is "login", message history is also requested for each dialog partner. The
     * dialog badge is refreshed after a save succeeds or fails, on a false status and on a network
     * error, while a true status with no rows only logs.
     */
    public void loadDialog(String type) {
        Log.d("Mira", " DataManager Start load dialog");
        YMApi.messages().getDialogs(YMParameters.from("limit", 30, "offset", 0))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Log.d("Mira", "DataManager dialogs response: " + response.responseString);
                    if (response.json != null && response.json.optBoolean("status")) {
                            int total = response.json.optJSONObject("data").optInt("total");
                            JSONArray data = response.json.optJSONObject("data").optJSONArray("rows");
                            int l = data.length();
                            if (l == 0) {
                                Log.d("Mira", "DataManagerdialogs not rows: ");
                            } else {
                                List<YMApiDialog> dialogs = new ArrayList<>();
                                for (int i = 0; i < l; i++) {
                                    YMApiDialog d = new YMApiDialog(data.optJSONObject(i));
                                    // Dialogs are keyed by the partner's user id, the same id that
                                    // loadMessages stores in each message's owner_id.
                                    d.id = d.owner.id;
                                    if (type.equals("login")) {
                                        loadMessages("login", d.owner.id);
                                    }
                                    dialogs.add(d);
                                    int bages = d.unreadCount < 0 ? -1 : d.unreadCount == 0 ? 0 : 1;
                                }

                                // Saving runs through the SaveDialogs interactor, and the badge is
                                // refreshed from context in both of its outcomes.
                                new SaveDialogs(false, dialogs).execute().subscribe(dialogState -> {
                                    Log.d("Mira", "DataManagerdialogs saved: ");
                                    Global.enforceUpdateDialogBadge(context);

                                }, throwable -> {
                                    Log.d("Mira", "DataManagerdialogs save error: " + throwable.getMessage());
                                    Global.enforceUpdateDialogBadge(context);
                                });
                            }


                    }
                    else
                    {
                        Global.enforceUpdateDialogBadge(context);
                    }
                }, throwable -> {
                    Log.d("Mira", "DataManagerdialogs error: " + throwable.getMessage());
                    Global.enforceUpdateDialogBadge(context);
                });
    }

    /**
     * Decides whether to fetch a conversation's history. The "login" type always fetches. Any
     * other type fetches only when the stored counts are absent, empty or have no entry for
     * userId. For example, with stored entries for users 4 and 9, userId 9 sets itemID to 1 and
     * skips the request, while userId 7 fetches.
     */
    private void loadMessages(String type, long userId) {
        Log.d("Mira", "DataManager loadMessages type= " + type + " userID = " + userId);
        boolean loaded = false;
        if (type.equals("login")) {
            Log.d("Mira", "DataManager loadMessages after login");
            loaded = true;
        } else {
            listMessageCount = readMessageCount();
            Log.d("Mira", "DataManager loadMessages listMessageCount=" + listMessageCount.toString());
            if ((listMessageCount != null) && (listMessageCount.size() > 0)) {
                // history is loaded only when no stored count exists for this user
                loaded = true;
                for (int s = 0; s < listMessageCount.size(); s++) {
                    long id = listMessageCount.get(s).getUserId();
                    if (id == userId) {
                        itemID = s;
                        loaded = false;
                    }
                }
            } else {
                loaded = true;
            }

        }

        if (loaded) {
            // Requests the first 40 messages at offset 0. Callbacks run on the main thread, so
            // listMessageCount is changed there.
            YMApi.messages().history(YMParameters.from("userId", userId, "limit", 40, "offset", 0))
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        Log.d("Mira", "DataManager loadMessages userId=" + userId + " response: " + response.responseString);

                        if (response.json.optBoolean("status")) {
                            JSONObject data = response.json.optJSONObject("data");
                            int total = data.optInt("total", 0);
                            // Uses the "total" value from the server, or 0 when the field is
                            // missing.
                            MessageCount messageCount = new MessageCount(userId, total, 0);
                            // Iterating backwards keeps indexes valid while removing. For example,
                            // entries for users [7, 7, 3] with userId 7 check index 2 (keep), then
                            // remove index 1 and index 0, leaving [3] before the new count is
                            // added.
                            for (int s = listMessageCount.size() - 1; s >= 0; s--) {
                                if (listMessageCount.get(s).getUserId() == userId) listMessageCount.remove(s);
                            }
                            listMessageCount.add(messageCount);
                            JSONArray array = data.optJSONArray("rows");

                            int l = array.length();
                            List<YMApiMessage> messageList = new ArrayList<>();
                            for (int i = 0; i < l; i++) {
                                YMApiMessage message = new YMApiMessage(array.optJSONObject(i));
                                // Tags every message with the partner's id, which is what
                                // getMessageCountWithUser filters on.
                                message.owner_id = userId;
                                messageList.add(message);
                            }

                            // The updated counts are persisted only after SaveMessages succeeds.
                            // If the save fails, the previously stored counts stay in preferences.
                            new SaveMessages(false, messageList).execute().subscribe(messages -> {
                                saveMessageCount(listMessageCount);
                                Log.d("Mira", "DataManager loadMessages SaveMessages  userId=" + userId + " allCount: " + total);

                            }, Throwable::printStackTrace);
                        }
                    }, Throwable::printStackTrace);
        }
    }
}
