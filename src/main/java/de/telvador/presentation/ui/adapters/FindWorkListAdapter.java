/*
 * Lists tasks in a RecyclerView. Each row shows the task's category, price, payment badge, the
 * posting user's name, rating and avatar, the city resolved from the task's coordinates, the
 * distance from the device, how long ago the task was created, and its date and time in the task's
 * own time zone. The list comes from setTasks and can be cleared or patched one task at a time
 * with updateTaskStatus. Localized strings and the city lookup use the application context held in
 * mContext, not the row's context. The static loadTaskPhoto and loadAvatar helpers hold the image
 * rules and can be called without an adapter instance.
 */
package de.telvador.presentation.ui.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.PermissionsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;

public class FindWorkListAdapter extends RecyclerView.Adapter<FindWorkListAdapter.FindWorkViewHolder> {
    private List<YMApiTask> taskList = new ArrayList<>();
    /**
     * The application context is read once when the adapter is created and is used for string
     * resources and city lookups in every row.
     */
    Context mContext = YesmanApplication.context;

    @NonNull
    @Override
    public FindWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_work_task, parent, false);
        return new FindWorkViewHolder(v);
    }

    /**
     * With at least one photo, only the first one is loaded, and half the view's current width is
     * passed as the size argument. With no photos, any pending photo load for the view is
     * cancelled. Then either the category placeholder is shown under a black filter with alpha
     * 160, or, when Global reports -1 for the category, a white vector image centered inside.
     */
    public static void loadTaskPhoto(ImageView photo, YMApiTask task) {
        if (task.photos != null && task.photos.size() > 0) {
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.getInstance().loadImage(task.photos.get(0).id, photo, photo.getWidth() / 2);
        } else {
            int placeholderResId;
            ImageManager.getInstance().cancelPhotoFor(photo);
            placeholderResId = Global.getTaskPlaceholder((int) task.category.id);
            if (placeholderResId != -1) {
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageManager.getInstance().getPicassoPhotos()
                        .load(placeholderResId)
                        .transform(new ColorFilterTransformation(Color.argb(160, 0, 0, 0)))
                        .into(photo);
            } else {
                VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(
                        photo.getResources(), R.drawable.image_area_white, null);
                photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                photo.setImageDrawable(vectorDrawableCompat);
            }
        }
    }

    /**
     * An empty or null URL cancels any avatar load for the view and shows the default user image.
     * Otherwise the avatar is loaded by photo id, and the URL itself is never used for loading.
     */
    public static void loadAvatar(CircleImageView userAvatar, String photoUrl, long photoId){
        if (TextUtils.isEmpty(photoUrl)) {
            ImageManager.getInstance().cancelAvatarFor(userAvatar);
            userAvatar.setImageResource(R.drawable.book_user);
        } else {
            ImageManager.getInstance().loadAvatar(photoId, userAvatar);
        }

    }

    public YMApiTask getItem(int position) {
        return taskList.get(position);
    }

    /**
     * очищаем
     */
    public void clear() {
        // Clears the list in place. After setTasks, this is the caller's own list, so the caller's
        // list is emptied too.
        taskList.clear();
        notifyDataSetChanged();
    }


    /**
     * Добавляем таски
     */
    public void setTasks(List<YMApiTask> tasks) {
        // Keeps the given list by reference rather than copying it.
        taskList = tasks;
        notifyDataSetChanged();
    }

    public void updateTaskStatus(long taskId, String taskStatus) {
        YMApiTask currentTask;
        // Linear search that updates only the first task with a matching id and redraws just that
        // row. If no id matches, nothing changes.
        for (int i = 0; i < taskList.size(); ++i) {
            currentTask = taskList.get(i);
            if (currentTask.id == taskId) {
                currentTask.status = taskStatus;
                notifyItemChanged(i);
                return;
            }
        }
    }

    class FindWorkViewHolder extends RecyclerView.ViewHolder {
        ImageView taskPhoto;
        TextView taskPrice;
        ImageView badgeIsCandidate;
        TextView titleCategory;
        TextView titleSubcategory;
        TextView taskDistance;
        TextView cityTask;
        TextView priceTypeTask;
        TextView taskDate;
        TextView taskTime;
        TextView candidateCount;
        LinearLayout placeStatus;
        RelativeLayout viewForClick;
        CircleImageView taskUserAvatar;
        TextView nameUser;
        RatingBar taskRating;
        TextView retingDig;
        TextView timeAgo;

        FindWorkViewHolder(View itemView) {
            super(itemView);
            taskPhoto = (ImageView) itemView.findViewById(R.id.task_photo);
            taskPrice = (TextView) itemView.findViewById(R.id.task_price);
            badgeIsCandidate = (ImageView) itemView.findViewById(R.id.badge_is_candidate);
            titleCategory = (TextView) itemView.findViewById(R.id.title_category);
            titleSubcategory = (TextView) itemView.findViewById(R.id.title_subcategory);
            taskDistance = (TextView) itemView.findViewById(R.id.task_distance_find_work);
            cityTask = (TextView) itemView.findViewById(R.id.country_task);
            priceTypeTask = (TextView) itemView.findViewById(R.id.price_type_task);
            taskDate = (TextView) itemView.findViewById(R.id.task_date);
            taskTime = (TextView) itemView.findViewById(R.id.task_time);
            candidateCount = (TextView) itemView.findViewById(R.id.candidate_count);
            placeStatus = (LinearLayout) itemView.findViewById(R.id.place_status);
            taskUserAvatar = (CircleImageView) itemView.findViewById(R.id.task_user_avatar);
            nameUser = (TextView) itemView.findViewById(R.id.name_user);
            taskRating = (RatingBar) itemView.findViewById(R.id.task_user_rating);
            retingDig = (TextView) itemView.findViewById(R.id.reting_dig);
            timeAgo = (TextView) itemView.findViewById(R.id.time_ago);
        }

        void setTaskModel(YMApiTask task) {
            titleCategory.setText(Global.getCategoryTitle((int) task.category.id));
            titleSubcategory.setText(Global.getSubcategoryTitle((int) task.subcategory.id));

            // Prefixes the euro sign, so price 25 shows as "€25".
            taskPrice.setText(String.format("\u20ac%s", task.price));
            // Any priceType other than "per_hour" shows the fixed-price label. Both priceType and
            // paymentType must be non-null, because equals is called on them.
            priceTypeTask.setText(task.priceType.equals("per_hour")?R.string.txt_hour_price:R.string.txt_fixed_price);

            candidateCount.setText(String.valueOf(task.pendingCount));

            badgeIsCandidate.setVisibility(task.paymentType.equals("card")?View.VISIBLE:View.INVISIBLE);

            //user

            nameUser.setText(task.user.name);
            taskRating.setRating(task.user.taskRating);
            // The number of posted jobs is shown in parentheses, for example "(12)".
            retingDig.setText("(" + task.user.jobPosted + ")");

            String cityName = GeoUtils.fetchCityBy(mContext, task.latitude, task.longitude);
            // "----" is shown when no city is found for the coordinates.
            cityTask.setText(cityName == null? "----" : cityName);

            //avatar
            loadAvatar(taskUserAvatar, task.user.photo.url, task.user.photo.id);

            //taskPhoto
            loadTaskPhoto(taskPhoto, task);

            taskPhoto.setOnClickListener(view -> {
                // The click opens TaskViewActivity, with the task id and myWork set to true, only
                // for tasks marked comleted. For other tasks the click does nothing.
                if (task.comleted) {
                    Intent intent = new Intent(view.getContext(), TaskViewActivity.class);
                    intent.putExtra("task_id", task.id);
                    intent.putExtra("myWork", true);
                    view.getContext().startActivity(intent);
                }
            });

            setDistance(task);

            changeTime(task);

            String timeZone;
            TimeZone tz;
            // The task's offset is appended to "GMT". For example, "+02:00" becomes "GMT+02:00".
            // Both formatters and the calendar use the resulting zone. With no timezone, the
            // device default zone is used.
            if (task.timezone != null) {
                timeZone = "GMT" + task.timezone;
                tz = TimeZone.getTimeZone(timeZone);
                YesmanLogger.v("TaskTime", "time zone TimeZone = " + tz);
            } else {
                tz = TimeZone.getDefault();
                YesmanLogger.v("TaskTime", "time zone TimeZone getDefault = " + tz);
            }
            Calendar calendar = java.util.Calendar.getInstance(tz);
            // task.date is in seconds.
            calendar.setTimeInMillis(task.date * 1000L);

            SimpleDateFormat sdfd = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat sdft = new SimpleDateFormat("HH:mm");
            sdfd.setTimeZone(tz);
            sdft.setTimeZone(tz);

            taskDate.setText(sdfd.format(calendar.getTime()));
            taskTime.setText(sdft.format(calendar.getTime()));
        }

        private void changeTime(YMApiTask task) {
            try {
                Date taskDate = new Date(task.create_date * 1000L);
                Date nowDate = new Date();
                long diff = nowDate.getTime() - taskDate.getTime();
                // The age is shown in the largest unit that fits: seconds under 1 minute, minutes
                // under 1 hour, hours under 1 day, days under 30 days, 30-day months under 364
                // days, and otherwise 364-day years. For example, 90 minutes is 5,400,000 ms,
                // which is under one day, so toHours gives 1 and the singular "hour ago" string is
                // used. Likewise, 45 days divided by 30 gives 1 month.
                if (diff < 60 * 1000) {
                    diff = TimeUnit.MILLISECONDS.toSeconds(diff);
                    timeAgo.setText(((int) diff > 1) ? (int) diff + " " + mContext.getString(R.string.seconds_ago) : (int) diff + " " + mContext.getString(R.string.second_ago));
                } else if (diff < 60 * 60 * 1000) {
                    diff = TimeUnit.MILLISECONDS.toMinutes(diff);
                    timeAgo.setText(((int) diff > 1) ? (int) diff + " " + mContext.getString(R.string.minutes_ago) : (int) diff + " " + mContext.getString(R.string.minute_ago));
                } else if (diff < 24 * 60 * 60 * 1000) {
                    diff = TimeUnit.MILLISECONDS.toHours(diff);
                    timeAgo.setText(((int) diff > 1) ? (int) diff + " " + mContext.getString(R.string.hours_ago) : (int) diff + " " + mContext.getString(R.string.hour_ago));
                } else if (diff < 30L * 24 * 60 * 60 * 1000) {
                    diff = TimeUnit.MILLISECONDS.toDays(diff);
                    timeAgo.setText(((int) diff > 1) ? (int) diff + " " + mContext.getString(R.string.days_ago) : (int) diff + " " + mContext.getString(R.string.day_ago));
                } else if (diff < 364L * 24 * 60 * 60 * 1000) {
                    diff = diff / (30L * 24 * 60 * 60 * 1000);
                    timeAgo.setText((diff > 1) ? (int) diff + " " + mContext.getString(R.string.months_ago) : (int) diff + " " + mContext.getString(R.string.month_ago));
                } else {
                    diff = diff / (364L * 24 * 60 * 60 * 1000);
                    timeAgo.setText((diff > 1) ? (int) diff + " " + mContext.getString(R.string.years_ago) : (int) diff + " " + mContext.getString(R.string.year_ago));
                }
            } catch (Exception e) {
                // Any exception while building the text leaves the label empty.
                timeAgo.setText("");
            }
        }

        private void setDistance(YMApiTask task) {
            // Distance is shown only when fine location permission is granted.
            if (PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
                Location startLocation = GeoUtils.onGetLocation();
                // When no current location is available, the not-available format is filled with
                // "? ".
                if (startLocation == null) {
                    taskDistance.setText(String.format(mContext.getString(R.string.distance_not), "? "));
                } else {
                    Location endLocation = new Location("");
                    endLocation.setLongitude(task.longitude);
                    endLocation.setLatitude(task.latitude);
                    int distance = (int) startLocation.distanceTo(endLocation);
                    // Above 1000 m the distance is shown in km. For example, 2500 m is passed as
                    // 2.5, and any decimal comma produced by the locale is replaced with a dot.
                    // Otherwise whole meters are shown.
                    if (distance > 1000) {
                        String textMeter = (String.format(mContext.getString(R.string.distance_km), (float) distance / 1000));
                        taskDistance.setText(textMeter.replace(',', '.'));
                    } else {
                        taskDistance.setText(String.format(mContext.getString(R.string.distance_m), distance));
                    }

                }
            }
        }

    }

    @Override
    public void onBindViewHolder(FindWorkViewHolder holder, int position) {
        // Every bind resets all views from the task, including the click listener, because holders
        // are reused for other tasks.
        holder.setTaskModel(taskList.get(position));
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }
}
