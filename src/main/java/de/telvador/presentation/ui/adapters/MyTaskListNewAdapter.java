/*
 * Shows the user's tasks as RecyclerView rows, each bound from a YMApiTask. setTasks replaces the
 * backing list and redraws all rows, while updateTaskStatus changes one task's status in place and
 * redraws only that row. Each bind goes through MyTaskNewViewHolder.setTaskModel. It fills the
 * text, resets layout state an earlier binding may have changed, styles the row by status, loads
 * the photo through loadMyTaskPhoto and formats the task time in the task's own zone. Tapping the
 * photo opens TaskViewActivity for that task.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.utils.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;

public class MyTaskListNewAdapter extends RecyclerView.Adapter<MyTaskListNewAdapter.MyTaskNewViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setTasks runs.
     */
    private List<YMApiTask> taskList = new ArrayList<>();

    class MyTaskNewViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout viewForClick;
        ImageView taskPhoto, badgeIsCard;
        TextView taskPrice, titleCategory, titleSubcategory, statusTask, priceTypeTask, taskDate, taskTime, candidateCount;
        LinearLayout placeInfo, placeStatus;
        FrameLayout deactivatedLayout;
        /**
         * Read from the freshly inflated layout so setTaskModel can restore the defaults after a
         * completed task replaced them; holders are reused, so without this a recycled row would
         * keep the archive look.
         */
        Drawable priceBackground;
        int photoMaxHeight;

        MyTaskNewViewHolder(View itemView) {
            super(itemView);
            viewForClick = itemView.findViewById(R.id.view_for_click);
            taskPhoto = itemView.findViewById(R.id.task_photo);
            taskPrice = itemView.findViewById(R.id.task_price);
            badgeIsCard = itemView.findViewById(R.id.badge_is_candidate);
            titleCategory = itemView.findViewById(R.id.title_category);
            titleSubcategory = itemView.findViewById(R.id.title_subcategory);
            statusTask = itemView.findViewById(R.id.status_task);
            priceTypeTask = itemView.findViewById(R.id.price_type_task);
            deactivatedLayout = itemView.findViewById(R.id.deactivated_layout);
            taskDate = itemView.findViewById(R.id.task_date);
            taskTime = itemView.findViewById(R.id.task_time);
            candidateCount = itemView.findViewById(R.id.candidate_count);
            placeInfo = itemView.findViewById(R.id.place_info);
            placeStatus = itemView.findViewById(R.id.place_status);
            priceBackground = taskPrice.getBackground();
            photoMaxHeight = taskPhoto.getMaxHeight();
        }

        void setTaskModel(YMApiTask item) {
            titleCategory.setText(Global.getCategoryTitle((int) item.category.id));
            titleSubcategory.setText(Global.getSubcategoryTitle((int) item.subcategory.id));

            // A price of 25, for example, shows as €25.
            taskPrice.setText("€" + item.price);

            // Any priceType other than per_hour is shown as a fixed price; priceType and
            // paymentType must be non-null because equals is called on them.
            priceTypeTask.setText(item.priceType.equals("per_hour") ? R.string.txt_hour_price : R.string.txt_fixed_price);
            candidateCount.setText(String.valueOf(item.pendingCount));

            badgeIsCard.setVisibility(item.paymentType.equals("card") ? View.VISIBLE : View.INVISIBLE);
            // Reset before the status branch, since only the completed branch changes these views
            // and a recycled holder may still carry that state.
            taskPrice.setBackground(priceBackground);
            placeInfo.setVisibility(View.VISIBLE);
            placeStatus.setVisibility(View.VISIBLE);
            taskPhoto.setMaxHeight(photoMaxHeight);
            // A null status is shown like Active; every other non-null value counts as completed,
            // which swaps the price background, hides the card badge and both info rows, and sets
            // the photo's max height to 126 pixels. The deactivated overlay is hidden in all three
            // cases.
            if (item.status != null) {
                if (item.status.equals("Active")) {
                    deactivatedLayout.setVisibility(View.GONE);
                    statusTask.setText(R.string.in_progress);
                } else {
                    deactivatedLayout.setVisibility(View.GONE);
                    statusTask.setText(R.string.in_completed);
                    taskPrice.setBackground(ContextCompat.getDrawable(YesmanApplication.context, R.drawable.bg_price_task_arhive));
                    badgeIsCard.setVisibility(View.INVISIBLE);
                    placeInfo.setVisibility(View.GONE);
                    placeStatus.setVisibility(View.GONE);
                    taskPhoto.setMaxHeight(126);
                }
            } else {
                deactivatedLayout.setVisibility(View.GONE);
                statusTask.setText(R.string.in_progress);
            }

            loadMyTaskPhoto(taskPhoto, item);

            // Set on every bind and capturing this item, so a recycled holder opens the task it
            // currently shows. The task is treated as the user's own only when a token exists and
            // its user id matches the task owner's id.
            taskPhoto.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), TaskViewActivity.class);
                intent.putExtra("task_id", item.id);
                if (YMAccessToken.currentToken() != null && item.user.id == Long.valueOf(YMAccessToken.currentToken().userId)) {
                    intent.putExtra("task_type", "my");
                } else {
                    intent.putExtra("task_type", "work");
                }
                v.getContext().startActivity(intent);
            });

            TimeZone timezone;
            // The value is appended to GMT, so +02:00 becomes GMT+02:00; an id Java cannot parse
            // makes getTimeZone fall back to GMT. A null timezone uses the device zone.
            if (item.timezone != null) {
                timezone = TimeZone.getTimeZone("GMT" + item.timezone);
                YesmanLogger.v("Nata", "time zone TimeZone = " + timezone);
            } else {
                timezone = TimeZone.getDefault();
                YesmanLogger.v("Nata", "time zone TimeZone getDefault = " + timezone);
            }
            // Both formatters use the device's default locale and are set to the task zone.
            SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            date.setTimeZone(timezone);
            time.setTimeZone(timezone);

            Calendar cal = Calendar.getInstance(timezone);
            // item.date is in seconds; the 1000L factor turns it into milliseconds in long
            // arithmetic, so 3600 becomes 3600000 and shows as 01:00 under GMT+00:00.
            cal.setTimeInMillis(item.date * 1000L);
            taskDate.setText(date.format(cal.getTime()));
            taskTime.setText(time.format(cal.getTime()));
        }
    }

    /**
     * Static so it can be used with any ImageView. With photos, only the first photo's id is
     * loaded, passing half the view's current width, which is 0 if the view has not been laid out
     * yet.
     */
    public static void loadMyTaskPhoto(ImageView taskPhoto, YMApiTask item) {
        if (item.photos != null && item.photos.size() > 0) {
            taskPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.getInstance().loadImage(item.photos.get(0).id, taskPhoto, taskPhoto.getWidth() / 2);
        } else {
            ImageManager.getInstance().cancelPhotoFor(taskPhoto);
            // Without photos, the category placeholder is shown dimmed by a black filter with
            // alpha 160 of 255; -1 means the category has none, and the white vector image is then
            // shown centered without cropping.
            int placeholderImage = Global.getTaskPlaceholder((int) item.category.id);
            if (placeholderImage != -1) {
                taskPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageManager.getInstance().getPicassoPhotos()
                        .load(placeholderImage)
                        .transform(new ColorFilterTransformation(Color.argb(160, 0, 0, 0)))
                        .into(taskPhoto);
            } else {
                VectorDrawableCompat image = VectorDrawableCompat.create(taskPhoto.getResources(), R.drawable.image_area_white, null);
                taskPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                taskPhoto.setImageDrawable(image);
            }
        }
    }

    public YMApiTask getItem(int position) {
        return taskList.get(position);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it need a notify call
     * before they show.
     */
    public void setTasks(List<YMApiTask> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyTaskNewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyTaskNewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_task, parent, false));
    }

    /**
     * Stops at the first task with this id, changes the status on that shared object and redraws
     * only its row; an unknown id does nothing.
     */
    public void updateTaskStatus(long taskId, String status) {
        for (int i = 0; i < taskList.size(); i++) {
            YMApiTask task = taskList.get(i);
            if (task.id == taskId) {
                task.status = status;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyTaskNewViewHolder holder, int position) {
        final YMApiTask item = taskList.get(position);
        holder.setTaskModel(item);
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

}
