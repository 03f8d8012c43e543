/*
 * Builds and posts Android status-bar notifications for chat messages and task events, through one
 * lazily created instance per process. Each notify method first checks the "notifications_enabled"
 * preference. It then builds an Intent to the chat or task screen, with extras that mark the
 * event. Some methods post at once; the others first load an avatar through Picasso on the main
 * thread and post from the load callbacks, with the bitmap on success or without one on failure.
 * createNotification is the shared sink: it wraps the Intent in a PendingIntent keyed by the
 * notification id and posts on the channel that createManager registers on Android O and later.
 */
package de.telvador.domain;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.SingleChatActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.widget.CircleTransform;

import java.util.HashSet;
import java.util.Set;

public class YMNotificationManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed object.
     */
    private static volatile YMNotificationManager instance = null;
    /**
     * The application context, so the long-lived instance keeps no activity alive.
     */
    private Context mContext;
    private static final String YESMAN_CHANNEL_ID = "Yesman notifications";// The id of the channel.
    /**
     * Filled by createManager; on Android O and later it is the object that registers the channel.
     */
    private NotificationManager systemNotificationManager = null;
    private NotificationManagerCompat notificationManager = null;

    /** Picasso holds a target only weakly: the avatar loads of the notifications are kept here. */
    private final Set<Target> loading = new HashSet<>();

    /**
     * Created at most once, in the first createManager call on O or later; the null check there
     * keeps later calls from building it again.
     */
    NotificationChannel mChannel = null;
    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Becomes the channel's sound in createManager; on O and later the channel's sound, lights and
     * vibration apply, not the ones set on the builder.
     */
    Uri sound = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI;


    /**
     * mContext must be assigned first, because createManager reads it to look up the system
     * service.
     */
    private YMNotificationManager() {
        mContext = YesmanApplication.getAppContext();
        systemNotificationManager = createManager();
        notificationManager = NotificationManagerCompat.from(mContext);
    }

    /**
     * The fast path reads the volatile field once into a local; only a caller that sees null takes
     * the lock and checks again before constructing.
     */
    public static YMNotificationManager getInstance() {
        YMNotificationManager localInstance = instance;
        if (localInstance == null) {
            synchronized (YMNotificationManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new YMNotificationManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * A missing preference counts as enabled, so notifications are on until the user turns them
     * off.
     */
    private boolean checkNotificationsEnable() {
        return DataManager.getInstance().getFromPreferences("notifications_enabled", true);
    }

    /**
     * The id must match the one used when posting: the task id for task events, the user id for
     * chat messages.
     */
    public void hideNotification(int id){
        notificationManager.cancel(id);
    }

    /**
     * Returns the system manager on every API level; on O and later it also registers the
     * high-importance channel the first time it runs.
     */
    public NotificationManager createManager() {
        systemNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The user-visible name of the channel.
        CharSequence name = YesmanApplication.getAppContext().getString(R.string.yesman_notification_channel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mChannel == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel(YESMAN_CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            // The pattern is in milliseconds and starts with a pause: wait 100, vibrate 250, wait
            // 100, vibrate 300.
            mChannel.setVibrationPattern(new long[]{100, 250, 100, 300});
            mChannel.setDescription(String.valueOf(name));
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            mChannel.setSound(sound, attributes);
            Log.d("NOTIF", "systemNotificationManager!=null createNotificationChannel");
            // Once a channel exists, the system keeps the user's settings for importance, sound
            // and vibration, so changing these values later does not affect installs that already
            // created the channel.
            systemNotificationManager.createNotificationChannel(mChannel);
        }
        return systemNotificationManager;
    }


    /**
     * The long taskId is cast to int and used three ways: as the notification id, the
     * PendingIntent request code and the group key. For example, taskId 42 gives notification id
     * 42 and group "42", and a second post with 42 replaces the first.
     */
    public void createNotification(String title, String text, long taskId, Intent intent, Bitmap bitmap) {
        // PendingIntent matching ignores extras, so the request code is the notification id: each
        // notification keeps its own PendingIntent, and FLAG_UPDATE_CURRENT gives a notification
        // posted again under its id the extras of the newest call.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The channel id passed here is ignored below O, where the priority, sound, lights and
        // vibration set below take effect instead.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, YESMAN_CHANNEL_ID);
        mBuilder.setContentTitle(title);
        mBuilder.setSmallIcon(R.drawable.ic_yes);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        // Each notification gets its own group named after its id and is marked as that group's
        // summary.
        mBuilder.setGroup(Long.toString(taskId));
        mBuilder.setGroupSummary(true);
        mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

        mBuilder.setContentText(text);
        if (bitmap != null) mBuilder.setLargeIcon(bitmap);

        // PRIORITY_HIGH is what lets the notification pop up below O; on O and later the channel's
        // IMPORTANCE_HIGH plays that role.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION);
        // The LED blinks blue, on for 1000 ms and off for 1000 ms.
        mBuilder.setLights(Color.BLUE, 1000, 1000);
        mBuilder.setVibrate(new long[]{100, 250, 100, 300});
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // On O and later both branches set the channel id and post; the first also calls
        // createManager again, which only looks up the service, since mChannel is already set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (systemNotificationManager != null) {
                systemNotificationManager = createManager();
                mBuilder.setChannelId(YESMAN_CHANNEL_ID);
                notificationManager.notify((int) taskId, mBuilder.build());
            } else {
                mBuilder.setChannelId(YESMAN_CHANNEL_ID);
                notificationManager.notify((int) taskId, mBuilder.build());
            }
        } else {
            // Below O the compat manager is rebuilt from the context if it is null, then the
            // notification is posted.
            if (notificationManager != null) {
                notificationManager.notify((int) taskId, mBuilder.build());
            } else {
                notificationManager = NotificationManagerCompat.from(mContext);
                notificationManager.notify((int) taskId, mBuilder.build());
            }
        }
    }

    /**
     * Plays the app's raw "chat_msg" sound directly, with no notification. Any exception,
     * including the one from calling play on a null Ringtone, is caught and only printed.
     */
    public void playNotificationSound() {
        try {
            Uri soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/chat_msg");
            Ringtone r = RingtoneManager.getRingtone(mContext, soundUri);

            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the target until Picasso has called it back (into() and the callbacks run on the main
     * thread).
     */
    private Target hold(Target target) {
        // The wrapper removes itself from loading before forwarding a final callback, so the set
        // only holds loads still in flight. onPrepareLoad leaves it in place because the load has
        // not finished yet.
        Target held = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                loading.remove(this);
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                loading.remove(this);
                target.onBitmapFailed(e, errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        };
        // The wrapper is added before being returned, so it is already in the set when into()
        // runs. Picasso can call back synchronously from into() on a memory-cache hit; the removal
        // then finds the entry and nothing stays behind.
        loading.add(held);
        return held;
    }

    /**
     * The sender's user id is the notification id, so each chat partner has at most one
     * notification and a newer message replaces the older one. No avatar is loaded, so the post
     * happens on the calling thread.
     */
    public void notifyMessage(YMApiMessage message, YMApiUser user) {
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, SingleChatActivity.class);
        // SingleChatActivity reads "owner_id" to open the chat; "from_notification" marks the
        // launch source.
        intent.putExtra("owner_id",
                user.id);
        intent.putExtra("from_notification", true);
        createNotification(user.name, message.body, (int) user.id, intent, null);
    }

    public void notifyInvitedCandidate(YMApiTask task, YMApiUser user) {
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        intent.putExtra("owner_id", user.id);
        intent.putExtra("alertInviteCandidate", "InviteCandidate");
        // The title puts the inviting user's name before the localized invite text.
        String title = user.name + ": " + mContext.getString(R.string.invite_candidate);
        String text = task.description;
        // The values are copied into locals so that the anonymous Target callbacks can capture
        // them.
        int taskId = (int) task.id;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                createNotification(title, text, taskId, intent, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                createNotification(title, text, taskId, intent, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The load is posted to the main looper because Picasso's into() must be called on the
        // main thread; its callbacks then also arrive there, which is the thread hold() relies on.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.e("load avatar", user.photo.url);
            // The size query asks for an image at the system's large-icon size in pixels. For
            // example, 128 px each way appends "&size=128x128" to the photo URL. The result passes
            // through CircleTransform before reaching the target.
            ImageManager.getInstance().getPicassoAvatars()
                    .
                            load(user.photo.url + "&size=" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .
                            into(hold(target));
        });
    }

    /**
     * Matches notifyInvitedCandidate except that the user id goes into "candidate_id" and the
     * extra and title mark a new candidate.
     */
    public void notifyNewCandidate(YMApiTask task, YMApiUser user) {
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        intent.putExtra("candidate_id", user.id);
        intent.putExtra("alertNewCandidate", "NewCandidate");
        String title = user.name + ": " + mContext.getString(R.string.new_candidate);
        String text = task.description;
        int taskId = (int) task.id;
        // A failed load still posts the notification, only without a large icon.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                createNotification(title, text, taskId, intent, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                createNotification(title, text, taskId, intent, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.e("load avatar", user.photo.url);
            ImageManager.getInstance().getPicassoAvatars()
                    .
                            load(user.photo.url + "&size=" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .
                            into(hold(target));
        });
    }

    //VoteTask

    public void notifyRequestVote(YMApiTask task) {
        // The avatar comes from the task's owner (task.user), not a separate user. The title is
        // the localized vote string, and task.id is passed as a long and cast inside
        // createNotification.
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        intent.putExtra("alertVoteTask", "VoteTask");
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // mContext.getString runs when the callback fires, on the main thread, not when
                // the method is called.
                createNotification(mContext.getString(R.string.vote), task.description, task.id, intent, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                createNotification(mContext.getString(R.string.vote), task.description, task.id, intent, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.e("load avatar", task.user.photo.url);
            ImageManager.getInstance().getPicassoAvatars()
                    .
                            load(task.user.photo.url + "&size=" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .
                            into(hold(target));
        });
    }

    //VoteTaskEmployee

    public void notifyRequestVoteEMPLOYEE(YMApiTask task) {
        // The same flow as notifyRequestVote; only the extra "alertVoteEmployee" differs, and
        // TaskViewActivity tells the two cases apart by it.
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        intent.putExtra("alertVoteEmployee", "VoteTaskEmployee");
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                createNotification(mContext.getString(R.string.vote), task.description, task.id, intent, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                createNotification(mContext.getString(R.string.vote), task.description, task.id, intent, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.e("load avatar", task.user.photo.url);
            ImageManager.getInstance().getPicassoAvatars()
                    .
                            load(task.user.photo.url + "&size=" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .
                            into(hold(target));
        });
    }
    //FeedbackSkill

    public void notifyRequestVoteSkills(YMApiTask task) {
        // The skills-rating load starts before the preference check, so it also runs when
        // notifications are disabled.
        CategoriesManager.getInstance().loadFeedbackSkillsRating();
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        // The extra "alertFeedbackSkill" is the only thing that tells TaskViewActivity this is the
        // skills-feedback vote, since the title and text match the other vote notifications.
        intent.putExtra("alertFeedbackSkill", "FeedbackSkill");
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                createNotification(mContext.getString(R.string.vote), task.description, task.id, intent, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                createNotification(mContext.getString(R.string.vote), task.description, task.id, intent, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.e("load avatar", task.user.photo.url);
            ImageManager.getInstance().getPicassoAvatars()
                    .
                            load(task.user.photo.url + "&size=" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .
                            into(hold(target));
        });
    }
    //TaskIsStart

    public void notifytaskIsStart(YMApiTask task) {
        // No avatar is loaded, so the notification is posted at once on the calling thread.
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        intent.putExtra("alertTaskIsStart", "TaskIsStart");
        createNotification(mContext.getString(R.string.task_start), task.description, task.id, intent, null);
    }
    //CandidateNotFound

    public void notifyTaskCandidateNotFound(YMApiTask task) {
        // Posts at once without an avatar, like notifytaskIsStart, with a not-found title and the
        // "alertCandidateNotFound" extra.
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        intent.putExtra("alertCandidateNotFound", "CandidateNotFound");
        createNotification(mContext.getString(R.string.not_candidate), task.description, task.id, intent, null);
    }

    /**
     * Loads the task owner's avatar and posts with the approve title; the extra key
     * "alertCandidate" carries the event name.
     */
    public void notifyCandidateApprove(YMApiTask task) {
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id", task.id);
        intent.putExtra("alertCandidate", "CandidateApprove");
        // Both callbacks post the same title and text, so the notification still appears if the
        // avatar fails to load.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                createNotification(mContext.getString(R.string.candidate_approve), task.description, task.id, intent, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                createNotification(mContext.getString(R.string.candidate_approve), task.description, task.id, intent, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Posted to the main thread for the same reason as in the other avatar loads: Picasso's
        // into() must run there.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.e("load avatar", task.user.photo.url);
            ImageManager.getInstance().getPicassoAvatars()
                    .
                            load(task.user.photo.url + "&size=" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .
                            into(hold(target));
        });
    }

    /**
     * The keys differ from the other task events: the id goes under "task_id_notif" and the event
     * under "alert", so TaskViewActivity has to read these keys to handle a rejection.
     */
    public void notifyCandidateReject(YMApiTask task) {
        if (!checkNotificationsEnable()) return;
        Intent intent = new Intent(mContext, TaskViewActivity.class);
        intent.putExtra("task_id_notif", task.id);
        intent.putExtra("alert", "CandidateReject");
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                createNotification(mContext.getString(R.string.candidate_rejected), task.description, task.id, intent, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                createNotification(mContext.getString(R.string.candidate_rejected), task.description, task.id, intent, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The avatar is the task owner's, loaded at the large-icon size and passed to the target
        // through hold().
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.e("load avatar", task.user.photo.url);
            ImageManager.getInstance().getPicassoAvatars()
                    .
                            load(task.user.photo.url + "&size=" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .
                            into(hold(target));
        });
    }
}
