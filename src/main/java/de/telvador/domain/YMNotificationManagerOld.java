/*
 * Posts the app's system notifications for chat messages and task events (new candidate, vote
 * requests, candidate approval and rejection) through a lazily built singleton. The private
 * constructor registers the main channel, which CreateNotificationBuilder later reads back, so the
 * channel exists before any builder is made; notifyMessage registers and uses a second channel of
 * its own. Most task notifications first load a user's avatar with Picasso on the main thread, and
 * then, in the load or failure callback, build the notification, attach a PendingIntent to
 * TaskViewActivity and post it under the task id. A failed load falls back to a plain text
 * notification. Each notify method returns early when the notifications_enabled preference is
 * false, while createNotificationMsg posts without that check.
 */
package de.telvador.domain;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.SingleChatActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.widget.CircleTransform;

public class YMNotificationManagerOld {

    /**
     * Id of the main channel, registered in the constructor and read back by
     * CreateNotificationBuilder; task notifications, createNotification and createNotificationMsg
     * all post to it. Android keeps a channel's sound, vibration and lights as first registered
     * under an id, so changing those settings needs a new id.
     */
    private static final String YESMAN_CHANNEL_ID = "Yesman_notifications";
    /**
     * Taken from the application context when the singleton is built. The task callbacks and
     * hideNotification post and cancel through it, and createNotificationMsg replaces it with the
     * manager from its own context.
     */
    private NotificationManager notificationManager = (NotificationManager) YesmanApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile YMNotificationManagerOld instance;
    /**
     * Only createNotificationMsg writes and reads this builder, and each call replaces it.
     */
    private NotificationCompat.Builder mBuilder;
    // Picasso keeps only weak references to targets, so avatar targets are held here until they finish.
    private final Set<Target> pendingTargets = new HashSet<>();
    /**
     * Id of the second channel, used only by notifyMessage. The trailing space is part of the id,
     * so altering it would register a separate channel.
     */
    private final static String CHANNEL_ID_ALL = "Yesman notifications all ";
    private final static String CHANNEL_NAME_ALL = "Yesman all";

    /**
     * Builds the main channel with the app's bundled notif_yesman sound, blue light and vibration,
     * registers it on Android 8.0+, and returns the system manager. Below 8.0 it returns the
     * manager without touching channels.
     */
    private NotificationManager createNotificationManager() {
        NotificationManager notificationManagerV = (NotificationManager) YesmanApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Builds an android.resource URI from the package name and the raw resource id, which is a
        // form Android accepts for a channel sound.
        Uri soundYmUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + YesmanApplication.getAppContext().getPackageName() + "/" + R.raw.notif_yesman);
        String CHANNEL_ID = YESMAN_CHANNEL_ID;// The id of the channel.
        CharSequence name = YesmanApplication.getAppContext().getString(R.string.yesman_notification_channel);// The user-visible name of the channel.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // Vibration patterns alternate wait and vibrate times in ms: wait 100, buzz 250, pause
            // 100, buzz 300.
            notificationChannel.setVibrationPattern(new long[]{100, 250, 100, 300});
            notificationChannel.setDescription(String.valueOf(name));
            notificationChannel.setSound(soundYmUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());

            // getSystemService may return null, so the channel is registered only when a manager
            // was obtained.
            if (notificationManagerV != null) {
                Log.d("NOTIF", "notificationManager!=null createNotificationChannel"  );
                notificationManagerV.createNotificationChannel(notificationChannel);
            }
        }

        return notificationManagerV;
    }

    /**
     * Registers the main channel with high importance and the system's default sound, vibration
     * and light. The constructor calls it so that the channel exists before
     * CreateNotificationBuilder reads it back.
     */
    private void CreateNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.yesman_notification_channel);
            NotificationChannel notificationChannel = new NotificationChannel(YESMAN_CHANNEL_ID, name,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns a builder preset for alerting. On Android 8.0+ it targets the main channel; on older
     * versions, which have no channels, it sets sound, vibration, lights and maximum priority on
     * the builder itself.
     */
    private NotificationCompat.Builder CreateNotificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Configure the existing channel (Android 8.0+)
            String channelId = YESMAN_CHANNEL_ID;
            // Reads back the channel that the constructor registered, which must exist before this
            // runs.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

            int importance = notificationChannel.getImportance();
            // Importance 0 is IMPORTANCE_NONE, which means the user blocked the channel, so this
            // check only raises lower non-zero levels.
            if (importance < NotificationManager.IMPORTANCE_HIGH && importance > 0){
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }

            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 250, 100, 300});
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(true);
            return new NotificationCompat.Builder(context, channelId);
        } else {
            //Android 8.0 below
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            // setVisibility and the Notification visibility constants need API 21, so these
            // presets apply only from Lollipop up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setVibrate(new long[]{100, 250, 100, 300});
                // Light on for 200 ms, off for 3000 ms.
                builder.setLights(0xFF000FFF, 200, 3000);
                builder.setGroupSummary(true);
            }
            return builder;
        }
    }

    /**
     * Plain text notification on the main channel with no large icon. The avatar failure paths and
     * notifyCandidateReject use it, and callers attach their own content intent afterwards.
     */
    private Notification createNotification(String title, String text) {
        return CreateNotificationBuilder(YesmanApplication.context)
                .setSmallIcon(R.drawable.ic_yes)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 200, 3000)
                .build();
    }

    /**
     * The check outside the lock skips locking once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static YMNotificationManagerOld getInstance() {
        if (instance == null) {
            synchronized (YMNotificationManagerOld.class) {
                if (instance == null) {
                    instance = new YMNotificationManagerOld();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to build the singleton, and the main channel is
     * registered as part of that.
     */
    private YMNotificationManagerOld() {
        CreateNotificationChannel(YesmanApplication.context);
    }

    /**
     * Reads the notifications_enabled preference, passing true as the fallback value.
     */
    private boolean checkNotificationsEnable() {
        return DataManager.getInstance().getFromPreferences("notifications_enabled", true);
    }

    /**
     * The request code comes from the sender's id, so each sender's notification keeps its own
     * PendingIntent. FLAG_UPDATE_CURRENT gives it the extras of the newest intent.
     */
    public void createNotificationMsg(Context context, YMApiMessage message, YMApiUser user, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) user.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = user.name;
        String text = message.body;
        // The notification id is the sender's id cast to int, so a newer message from the same
        // sender replaces the one shown. The cast keeps the low 32 bits, for example 4294967303
        // becomes 7.
        int mId = (int) user.id;

        // Unlike the notify methods, this path skips the notifications_enabled check and uses the
        // intent that the caller built.
        mBuilder = new NotificationCompat.Builder(context, YESMAN_CHANNEL_ID);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // setAutoCancel(false) keeps the notification after a tap, and the group key is the
        // sender's id.
        mBuilder.setContentTitle(title).setContentText(text)
                .setSmallIcon(R.drawable.ic_yes)
                .setAutoCancel(false)
                .setGroup(Long.toString(user.id))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setGroupSummary(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);
        // Replaces the shared manager field with the one from the caller's context; the task
        // callbacks later post through whichever manager was stored last.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = context.getString(R.string.yesman_notification_channel);
        // On Android 8.0+ registers a channel under the main id again, with a red light and a
        // longer vibration pattern (wait 100, buzz 200, pause 300, buzz 400, and so on), and pins
        // the builder to that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(YESMAN_CHANNEL_ID, name,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(YESMAN_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(mId /* ID of notification */, mBuilder.build());

    }

    /**
     * Posts a chat notification that opens SingleChatActivity for the sender, then refreshes the
     * dialog badge through Global. Both Android branches use CHANNEL_ID_ALL and use the sender's
     * id as the notification id and group.
     */
    public void notifyMessage(Context context, YMApiMessage message, YMApiUser user) {
        if (!checkNotificationsEnable()) return;
        final Intent intent;
        intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("owner_id", user.id);
        intent.putExtra("from_notification", true);
        // The request code comes from the sender's id, so each sender's notification keeps its
        // own owner_id.
        PendingIntent pi = PendingIntent.getActivity( context, (int) user.id, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        String title = user.name;
        String text = message.body;
        int mId = (int) user.id;

        // Both branches play the system default notification sound.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + YesmanApplication.getAppContext().getPackageName() + "/" + R.raw.notif_yesman);
        // Local manager from the caller's context; the shared field is left untouched.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // On Android 8.0+, sound, vibration, lights and importance come from the channel, so they
        // are set on CHANNEL_ID_ALL here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_ALL,CHANNEL_NAME_ALL,NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 250, 100, 300});
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setSound(soundUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());

            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);

            // setOnlyAlertOnce(true) keeps a repost under the same id (a newer message from the
            // same sender) from sounding again while the earlier one is still showing.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID_ALL)
                    .setSmallIcon(R.drawable.ic_yes)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setGroupSummary(true)
                    .setGroup(Long.toString(user.id))
                    .setContentIntent(pi)
                    .setCategory("msg")
                    .setLights(0xFF000FFF, 1000, 1000)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_ALL)
                    .setOnlyAlertOnce(true);

            // The id is (int) user.id, the same id createNotificationMsg uses, so each sender has
            // one notification that shows only the latest body.
            notificationManager.notify(mId, notification.build());

        } else {

            // Before 8.0 the builder carries everything. setOnlyAlertOnce(false) lets each new
            // message from the sender alert again, and the sound plays on the alarm stream.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.ic_yes)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(false)
                    .setGroupSummary(true)
                    .setGroup(Long.toString(user.id))
                    .setContentIntent(pi)
                    .setCategory("msg")
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setVibrate(new long[]{100, 250, 100, 300})
                    .setLights(Color.BLUE, 1000, 1000)
                    .setSound(soundUri, AudioManager.STREAM_ALARM)
                    ;

            notificationManager.notify(mId, notification.build());

        }

        // Runs after either branch, so the badge refreshes for every message posted.
        Global.enforceUpdateDialogBadge(context);
    }

    /**
     * Loads the candidate's avatar, then posts a task notification titled with the candidate's
     * name that opens TaskViewActivity with task_id and candidate_id.
     */
    public void notifyNewCandidate(final Context context, final YMApiTask task, final YMApiUser user) {
        if (!checkNotificationsEnable()) return;
        // The target is registered with Picasso only on the main thread below, and it must stay in
        // pendingTargets until one of its callbacks fires.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // setDefaults(DEFAULT_SOUND) replaces the defaults set by
                // CreateNotificationBuilder, so below Android 8.0 only the default sound flag
                // remains, without the vibrate and light flags.
                Notification notification = CreateNotificationBuilder(YesmanApplication.context)
                        .setSmallIcon(R.drawable.ic_yes)
                        .setLargeIcon(bitmap)
                        .setContentTitle(user.name + ": " + context.getString(R.string.new_candidate))
                        .setContentText(task.description)
                        .setAutoCancel(true)
                        .setGroup(Long.toString(task.id))
                        .setGroupSummary(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .build();

                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("candidate_id", user.id);
                intent.putExtra("alertNewCandidate", "NewCandidate");
                // Request code and notification id are both the task id. A newer notification for
                // the same task from any task method therefore replaces this one, and
                // FLAG_UPDATE_CURRENT swaps in the new extras.
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                // Drops the strong reference now that the load is done, so the target can be
                // collected.
                pendingTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.e("YMNotificationManager", "onBitmapFailed");
                // Fallback without the avatar: the title is only the new_candidate string without
                // the user's name, and the intent carries no candidate_id.
                Notification notification = createNotification(context.getString(R.string.new_candidate), task.description);
                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertNewCandidate", "NewCandidate");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Picasso's into(Target) must run on the main thread, so the load is posted there whatever
        // thread calls this method. pendingTargets is added to here and removed from in callbacks
        // that Picasso delivers on the main thread, so only that thread uses the HashSet.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // user.photo must be non-null, since its url is read here and again for the load.
            Log.e("load avatar", user.photo.url);
            pendingTargets.add(target);
            // Requests the avatar at the platform's large-icon size by appending &size=WxH, for
            // example &size=128x128 for 128 px dimensions. Because it appends with &, the url must
            // already hold a query string.
            ImageManager.getInstance().getPicassoAvatars()
                    .load(user.photo.url + "&size=" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .into(target);
        });
    }

    /**
     * Same avatar flow as notifyNewCandidate, but it uses the task owner's photo from task.user
     * and opens TaskViewActivity with the alertVoteTask marker.
     */
    public void notifyRequestVote(final Context context, final YMApiTask task) {
        if (!checkNotificationsEnable()) return;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // With no setDefaults call of its own, the builder keeps the sound, vibrate and
                // light defaults from CreateNotificationBuilder below Android 8.0.
                Notification notification = CreateNotificationBuilder(YesmanApplication.context)
                        .setSmallIcon(R.drawable.ic_yes)
                        .setLargeIcon(bitmap)
                        .setContentTitle(context.getString(R.string.vote))
                        .setContentText(task.description)
                        .setAutoCancel(true)
                        .setGroup(Long.toString(task.id))
                        .setGroupSummary(true)
                        .build();

                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                // This extra key is what sets it apart from notifyRequestVoteEMPLOYEE and
                // notifyRequestVoteSkills, which post the same title and text.
                intent.putExtra("alertVoteTask", "VoteTask");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.e("YMNotificationManager", "onBitmapFailed");
                Notification notification = createNotification(context.getString(R.string.vote), task.description);
                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertVoteTask", "VoteTask");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // task.user and its photo must be non-null here.
            Log.e("load avatar", task.user.photo.url);
            pendingTargets.add(target);
            ImageManager.getInstance().getPicassoAvatars()
                    .load(task.user.photo.url + "&size=" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .into(target);
        });
    }

    /**
     * Same flow as notifyRequestVote with only the extra changed to alertVoteEmployee. Both post
     * under the task id, so each replaces the other for the same task.
     */
    public void notifyRequestVoteEMPLOYEE(final Context context, final YMApiTask task) {
        if (!checkNotificationsEnable()) return;
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Notification notification = CreateNotificationBuilder(YesmanApplication.context)
                        .setSmallIcon(R.drawable.ic_yes)
                        .setLargeIcon(bitmap)
                        .setContentTitle(context.getString(R.string.vote))
                        .setContentText(task.description)
                        .setAutoCancel(true)
                        .setGroup(Long.toString(task.id))
                        .setGroupSummary(true)
                        .build();

                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertVoteEmployee", "VoteTaskEmployee");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.e("YMNotificationManager", "onBitmapFailed");
                Notification notification = createNotification(context.getString(R.string.vote), task.description);
                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertVoteEmployee", "VoteTaskEmployee");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Log.e("load avatar", task.user.photo.url);
            pendingTargets.add(target);
            ImageManager.getInstance().getPicassoAvatars()
                    .load(task.user.photo.url + "&size=" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .into(target);
        });
    }

    /**
     * Starts CategoriesManager's feedback skills rating load before the preference check, so that
     * load runs even when notifications are disabled.
     */
    public void notifyRequestVoteSkills(final Context context, final YMApiTask task) {
        CategoriesManager.getInstance().loadFeedbackSkillsRating();
        if (!checkNotificationsEnable()) return;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Notification notification = CreateNotificationBuilder(YesmanApplication.context)
                        .setSmallIcon(R.drawable.ic_yes)
                        .setLargeIcon(bitmap)
                        .setContentTitle(context.getString(R.string.vote))
                        .setContentText(task.description)
                        .setAutoCancel(true)
                        .setGroup(Long.toString(task.id))
                        .setGroupSummary(true)
                        .build();

                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertFeedbackSkill", "FeedbackSkill");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.e("YMNotificationManager", "onBitmapFailed");
                Notification notification = createNotification(context.getString(R.string.vote), task.description);
                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertFeedbackSkill", "FeedbackSkill");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Log.e("load avatar", task.user.photo.url);
            pendingTargets.add(target);
            ImageManager.getInstance().getPicassoAvatars()
                    .load(task.user.photo.url + "&size=" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .into(target);
        });
    }

    /**
     * Same avatar flow, but this notification sets no group and is not a group summary, unlike the
     * other task notifications.
     */
    public void notifyCandidateApprove(final Context context, final YMApiTask task) {
        if (!checkNotificationsEnable()) return;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Notification notification = CreateNotificationBuilder(YesmanApplication.context)
                        .setSmallIcon(R.drawable.ic_yes)
                        .setLargeIcon(bitmap)
                        .setContentTitle(context.getString(R.string.candidate_approve))
                        .setContentText(task.description)
                        .setAutoCancel(true)
                        .build();

                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertCandidate", "CandidateApprove");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.e("YMNotificationManager", "onBitmapFailed");
                Notification notification = createNotification(context.getString(R.string.candidate_approve), task.description);
                final Intent intent = new Intent(context, TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                intent.putExtra("alertCandidate", "CandidateApprove");
                notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify((int) task.id, notification);
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Log.e("load avatar", task.user.photo.url);
            pendingTargets.add(target);
            ImageManager.getInstance().getPicassoAvatars()
                    .load(task.user.photo.url + "&size=" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width)) + "x" + Integer.toString(YesmanApplication.context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
                    .transform(new CircleTransform())
                    .into(target);
        });

    }

    /**
     * Posts at once with no avatar load, so no Picasso target is involved.
     */
    public void notifyCandidateReject(final Context context, final YMApiTask task) {
        if (!checkNotificationsEnable()) return;
        Notification notification = createNotification(context.getString(R.string.candidate_rejected), task.description);
        final Intent intent = new Intent(context, TaskViewActivity.class);
        // The task id goes under task_id_notif and the marker under alert, not the keys the other
        // task notifications use, so TaskViewActivity must read these names for this case.
        intent.putExtra("task_id_notif", task.id);
        intent.putExtra("alert", "CandidateReject");
        notification.contentIntent = PendingIntent.getActivity(context, (int) task.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the task id, so it replaces any earlier notification for the same task.
        notificationManager.notify((int) task.id, notification);
    }

    /**
     * Cancels by id. Pass the same int used to post: (int) user.id for messages or (int) task.id
     * for task notifications.
     */
    public void hideNotification(int notificationNum) {
        notificationManager.cancel(notificationNum);
    }
}
