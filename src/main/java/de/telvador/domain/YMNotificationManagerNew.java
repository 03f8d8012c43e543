/*
 * Turns chat messages, new candidates, vote and skill-feedback requests and candidate approvals or
 * rejections into Android notifications. Each notify method checks the notifications_enabled
 * preference, builds an Intent for the screen to open, then posts a Picasso avatar load to the
 * main thread with an anonymous Target. Both the success and the failure callbacks end in
 * createNotification, with or without a round large icon. createNotification posts through the
 * NotificationManager obtained in the singleton's constructor, which also registers the app's
 * high-importance channel on Android 8 and later. The notification ID doubles as the PendingIntent
 * request code, so hideNotification must be given that same int.
 */
package de.telvador.domain;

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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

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
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.widget.CircleTransform;

/**
 * Class to manage notifications
 */
public class YMNotificationManagerNew {
  /**
   * Volatile so the double-checked locking in getInstance never hands out a reference to a
   * half-built instance.
   */
  private static volatile YMNotificationManagerNew instance;
  /**
   * Application context taken in the constructor; it is used for intents, resources and the system
   * service lookup.
   */
  private Context mContext;
  /**
   * Replaced with a fresh builder on every createNotification call; nothing else in this class
   * reads it.
   */
  private NotificationCompat.Builder mBuilder;
  // Picasso keeps targets weakly, so pending avatar targets are held here until they complete.
  private final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<>());

  /**
   * Can be null if the system service lookup returns nothing; createNotification then retries the
   * lookup before posting.
   */
  private NotificationManager notificationManager;
  /**
   * The only channel ID that is registered here and used when building notifications.
   */
  private final static String YESMAN_CHANNEL_ID = "Yesman_notifications";

  private static final String CHANNEL_NAME_ALL = "Yesman all";

  private static final String CHANNEL_ID_ALL = "Yesman notifications all ";
  /**
   * Default notification ringtone, given to the channel on Android 8+ and to the builder on older
   * versions.
   */
  Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

  /**
   * Runs once, under the class lock in getInstance, so the channel is registered the first time
   * the manager is needed.
   */
  private YMNotificationManagerNew() {
    this.mContext = YesmanApplication.getAppContext();
    notificationManager = createManager();
  }

  /**
   * Get the notification manager instance.
   *
   * @return notification manager instance
   */
  public static YMNotificationManagerNew getInstance() {
    // Reads the volatile field only once on the fast path; the lock is taken only while no
    // instance exists yet.
    YMNotificationManagerNew localInstance = instance;

    if (localInstance == null) {
      synchronized (YMNotificationManagerNew.class) {
        // Re-read under the lock, because another thread may have created the instance between the
        // first check and entering the block.
        localInstance = instance;
        if (localInstance == null) {
          instance = localInstance = new YMNotificationManagerNew();
        }
      }
    }

    return localInstance;
  }


  private boolean checkNotificationsEnable() {
    // Defaults to true, so notifications are shown until the preference is explicitly stored as
    // false.
    return DataManager.getInstance().getFromPreferences("notifications_enabled", true);
  }

  /**
   * Returns the system NotificationManager, registering the YESMAN_CHANNEL_ID channel first on API
   * 26 and later; on older versions it only performs the lookup.
   */
  public NotificationManager createManager() {
    NotificationManager notificationManager =
        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    // The localized channel name shown in system settings is also used as the channel description.
    String channelName =
        YesmanApplication.getAppContext().getString(R.string.yesman_notification_channel);

    // Channels exist only from Android 8 (API 26); there the channel's importance, lights,
    // vibration and sound override the builder's equivalents.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;

      NotificationChannel mChannel =
          new NotificationChannel(YESMAN_CHANNEL_ID, channelName, importance);

      mChannel.enableLights(true);
      mChannel.setLightColor(Color.BLUE);

      mChannel.enableVibration(true);
      // Android vibration patterns alternate wait and vibrate times in milliseconds, so this waits
      // 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 300 ms.
      mChannel.setVibrationPattern(new long[] {100, 250, 100, 300});

      mChannel.setDescription(String.valueOf(channelName));

      // Tags the channel sound as a notification sound so it follows the notification volume.
      AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(
          AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .setUsage(AudioAttributes.USAGE_NOTIFICATION)
          .build();

      mChannel.setSound(alarmSound, audioAttributes);
      // getSystemService may return null, in which case the channel is not registered and null is
      // returned.
      if (notificationManager != null) {
        Log.d("NOTIF", "notificationManager!=null createNotificationChannel");
        notificationManager.createNotificationChannel(mChannel);
      }
    }
    return notificationManager;
  }

  /**
   * Shared sink for every notify method: posts a notification whose ID, PendingIntent request code
   * and group key all come from id, with image as an optional large icon.
   */
  public void createNotification(String title, String text, long id, Intent i, Bitmap image) {

    // request code per notification, so each notification keeps its own intent extras
    PendingIntent contentIntent =
        PendingIntent.getActivity(mContext, (int) id, i, PendingIntent.FLAG_UPDATE_CURRENT);

    // A new builder per call, so no setting such as the large icon carries over from a previous
    // notification.
    mBuilder = new NotificationCompat.Builder(mContext, YESMAN_CHANNEL_ID);

    // setDefaults(0) drops the system defaults so the explicit vibration, lights and sound below
    // apply on pre-Oreo devices; priority takes the place of channel importance there. Each
    // notification is the summary of its own group, keyed by its ID.
    mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        .setDefaults(0)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setOnlyAlertOnce(false)
        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        .setVibrate(new long[] {100, 250, 100, 300})
        .setLights(Color.BLUE, 1000, 1000)
        .setSound(alarmSound, AudioManager.STREAM_NOTIFICATION)
        .setAutoCancel(false)
        .setGroupSummary(true)
        .setGroup(Long.toString(id))
        .setContentTitle(title)
        .setContentText(text)
        .setSmallIcon(R.drawable.ic_yes)
        .setContentIntent(contentIntent);

    // A null image comes from the onBitmapFailed callbacks; the notification is then posted
    // without a large icon.
    if (image != null) {
      mBuilder.setLargeIcon(image);
    }

    // The long ID is cast to int, so only its low 32 bits count; for example 4294967297 becomes 1.
    // Posting again with the same int replaces the existing notification.
    if (notificationManager != null) {
      notificationManager.notify((int) id, mBuilder.build());
    } else {
      // Retries the lookup when the field is null; this also re-runs channel setup.
      notificationManager = createManager();
      notificationManager.notify((int) id, mBuilder.build());
    }
  }

  //single user chat notification
  public void notifyMessage(Context context, final YMApiMessage message, final YMApiUser user) {
    // Returns before any intent or image work when the user has switched notifications off, so no
    // badge update happens either.
    if (!checkNotificationsEnable()) return;

    // The chat screen receives the sender's ID under owner_id plus a flag marking that it was
    // opened from a notification.
    Intent intent = new Intent(mContext, SingleChatActivity.class);
    intent.putExtra("owner_id", user.id);
    intent.putExtra("from_notification", true);

    final String title = user.name;
    final String text = message.body;
    // Keyed by the sender, so each new message from the same user replaces that user's previous
    // chat notification.
    final int notificationID = (int) user.id;
    final Intent chatIntent = intent;

    // The notification is built only in the load callbacks, so it appears after the avatar request
    // finishes, whether or not the image arrived.
    Target t = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
        pendingTargets.remove(this);
        createNotification(title, text, notificationID, chatIntent, bmp);
      }

      @Override
      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        pendingTargets.remove(this);
        createNotification(title, text, notificationID, chatIntent, null);
      }

      // Nothing is shown while the image loads, so the placeholder is ignored.
      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };

    // Registered before the load is posted, so the target stays reachable until a callback removes
    // it.
    pendingTargets.add(t);
    // Picasso requires into(Target) to be called on the main thread, so the load is posted there
    // whatever thread this method runs on.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // The avatar URL is assumed to carry a query string already and gets a size parameter in
    // pixels, for example &size=128x128 when both platform large-icon dimensions resolve to 128.
    mainHandler.post(() -> ImageManager.getInstance()
        .getPicassoAvatars()
        .load(user.photo.url
            + "&size="
            + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width))
            + "x"
            + Integer.toString(mContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
        .transform(new CircleTransform())
        .into(t));

    // Runs right after the load is posted, before the notification itself appears.
    Global.enforceUpdateDialogBadge(mContext);
  }

  //new candidate notification
  public void notifyNewCandidate(Context context, final YMApiTask task, final YMApiUser user) {
    if (!checkNotificationsEnable()) return;

    // Opens the task screen with the task and the candidate's user ID, plus a marker extra naming
    // this notification kind.
    Intent intent = new Intent(context, TaskViewActivity.class);
    intent.putExtra("task_id", task.id);
    intent.putExtra("candidate_id", user.id);
    intent.putExtra("alertNewCandidate", "NewCandidate");

    // The candidate's name is prefixed to the localized new-candidate text, e.g. "Anna: " followed
    // by that string.
    final String title = user.name + ": " + context.getString(R.string.new_candidate);
    final String text = task.description;
    // Keyed by the task, so it shares its ID with the other task notifications below; a later one
    // for the same task replaces it.
    final int notificationID = (int) task.id;
    final Intent candidateListIntent = intent;

    Target t = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
        pendingTargets.remove(this);
        createNotification(title, text, notificationID, candidateListIntent, bmp);
      }

      @Override
      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        pendingTargets.remove(this);
        createNotification(title, text, notificationID, candidateListIntent, null);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };

    pendingTargets.add(t);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    // Loads the candidate's avatar, not the task owner's.
    mainHandler.post(() -> {
      Log.e("load avatar", user.photo.url);
      ImageManager.getInstance()
          .getPicassoAvatars()
          .load(user.photo.url
              + "&size="
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_width))
              + "x"
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
          .transform(new CircleTransform())
          .into(t);
    });
  }

  //voting notification
  public void notifyRequestVote(Context context, final YMApiTask task) {
    if (!checkNotificationsEnable()) return;

    // Unlike the candidate case, the avatar shown here comes from the task's user.
    Intent intent = new Intent(context, TaskViewActivity.class);
    intent.putExtra("task_id", task.id);
    intent.putExtra("alertVoteTask", "VoteTask");

    Target t = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
        pendingTargets.remove(this);
        // Passes the long task.id, which createNotification narrows to int for the ID and request
        // code.
        createNotification(context.getString(R.string.vote), task.description, task.id, intent, bmp);
      }

      @Override
      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.vote), task.description, task.id, intent,
            null);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };

    pendingTargets.add(t);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    mainHandler.post(() -> {
      Log.e("load avatar", task.user.photo.url);
      ImageManager.getInstance()
          .getPicassoAvatars()
          .load(task.user.photo.url
              + "&size="
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_width))
              + "x"
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
          .transform(new CircleTransform())
          .into(t);
    });
  }

  //employee vote notification
  public void notifyRequestVoteEMPLOYEE(Context context, final YMApiTask task) {
    if (!checkNotificationsEnable()) return;

    // Same flow as notifyRequestVote; only the marker extra name and value differ.
    Intent intent = new Intent(context, TaskViewActivity.class);
    intent.putExtra("task_id", task.id);
    intent.putExtra("alertVoteEmployee", "VoteTaskEmployee");

    Target t = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.vote), task.description, task.id, intent, bmp);
      }

      @Override
      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.vote), task.description, task.id, intent,
            null);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };

    pendingTargets.add(t);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    mainHandler.post(() -> {
      Log.e("load avatar", task.user.photo.url);
      ImageManager.getInstance()
          .getPicassoAvatars()
          .load(task.user.photo.url
              + "&size="
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_width))
              + "x"
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
          .transform(new CircleTransform())
          .into(t);
    });
  }

  //skills feedback notification
  public void notifyRequestVoteSkills(Context context, final YMApiTask task) {
    // Called before the preference check, so the skills rating load starts even when notifications
    // are disabled.
    CategoriesManager.getInstance().loadFeedbackSkillsRating();
    if (!checkNotificationsEnable()) return;

    Intent intent = new Intent(context, TaskViewActivity.class);
    intent.putExtra("task_id", task.id);
    // The title is the same vote string as the other vote notifications; only this extra tells the
    // task screen to open skill feedback.
    intent.putExtra("alertFeedbackSkill", "FeedbackSkill");

    Target t = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.vote), task.description, task.id, intent, bmp);
      }

      @Override
      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.vote), task.description, task.id, intent,
            null);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };
    pendingTargets.add(t);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    mainHandler.post(() -> {
      Log.e("load avatar", task.user.photo.url);
      ImageManager.getInstance()
          .getPicassoAvatars()
          .load(task.user.photo.url
              + "&size="
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_width))
              + "x"
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
          .transform(new CircleTransform())
          .into(t);
    });
  }

  // notify candidate approve
  public void notifyCandidateApprove(Context context, final YMApiTask task) {
    if (!checkNotificationsEnable()) return;

    // The task ID and a CandidateApprove marker go to the task screen, and the task's user avatar
    // becomes the icon.
    Intent intent = new Intent(context, TaskViewActivity.class);
    intent.putExtra("task_id", task.id);
    intent.putExtra("alertCandidate", "CandidateApprove");

    Target t = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.candidate_approve), task.description,
            task.id, intent, bmp);
      }

      @Override
      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.candidate_approve), task.description,
            task.id, intent, null);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };

    pendingTargets.add(t);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    mainHandler.post(() -> {
      Log.e("load avatar", task.user.photo.url);
      ImageManager.getInstance()
          .getPicassoAvatars()
          .load(task.user.photo.url
              + "&size="
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_width))
              + "x"
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
          .transform(new CircleTransform())
          .into(t);
    });
  }

  /**
   * Sends the rejection notification with the task ID under task_id_notif and the generic alert
   * key, unlike the other task notifications.
   */
  public void notifyCandidateReject(Context context, final YMApiTask task) {
    if (!checkNotificationsEnable()) return;
    Intent intent = new Intent(context, TaskViewActivity.class);

    intent.putExtra("task_id_notif", task.id);
    intent.putExtra("alert", "CandidateReject");

    Target t = new Target() {
      @Override
      public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.candidate_rejected), task.description, task.id,
            intent, bmp);
      }

      @Override
      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        pendingTargets.remove(this);
        createNotification(context.getString(R.string.candidate_rejected), task.description, task.id,
            intent, null);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };

    pendingTargets.add(t);
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // Same avatar request as the other task notifications, posted to the main thread for Picasso.
    mainHandler.post(() -> {
      Log.e("load avatar", task.user.photo.url);
      ImageManager.getInstance()
          .getPicassoAvatars()
          .load(task.user.photo.url
              + "&size="
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_width))
              + "x"
              + Integer.toString(YesmanApplication.context.getResources()
              .getDimensionPixelSize(android.R.dimen.notification_large_icon_height)))
          .transform(new CircleTransform())
          .into(t);
    });
  }

  /**
   * Removes the notification posted with this int ID, i.e. the truncated user or task ID used by
   * createNotification.
   */
  public void hideNotification(int id) {
    notificationManager.cancel(id);
  }
}
