/*
 * Shows a RecyclerView list that mixes task rows with title rows: any element that is a YMApiTask
 * is a task, and every other object is a title. setList supplies the list reference and it is used
 * as given; until then the adapter reports no items. Task rows bind category names, price,
 * candidate count, an active or archived look, a photo or category placeholder, and the date and
 * time in the task's own time zone. Tapping the photo opens TaskViewActivity. updateTaskStatus
 * changes one task in place and redraws only that row.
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
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;

public class MyTaskListAdapter extends RecyclerView.Adapter<MyTaskListAdapter.BaseTaskViewHolder> {

    private List<Object> list;
    private static final int TASK_ITEM = 0;
    private static final int TITLE_ITEM = 1;

    public MyTaskListAdapter() {
        super();
        // Stable ids come from getItemId: a task's own id, and 0 for every title row.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public BaseTaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TASK_ITEM) {
            return new MyTaskViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_task, viewGroup, false));
        } else {
            return new ArchiveTitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_task_title, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseTaskViewHolder viewHolder, int position) {
        // Any view type other than TITLE_ITEM is a task row, and its list element is cast to
        // YMApiTask, matching getItemViewType.
        if (viewHolder.getItemViewType() != TITLE_ITEM) {
            ((MyTaskListAdapter.MyTaskViewHolder) viewHolder).bind((YMApiTask) list.get(position));
        } else {
            (( ArchiveTitleViewHolder) viewHolder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = list.get(position);
        if (object instanceof YMApiTask) {
            return TASK_ITEM;
        } else
            return TITLE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        Object object = list.get(position);
        if (object instanceof YMApiTask) {
            YMApiTask task = (YMApiTask)object;
            return task.id;
        } else
            return 0;
    }

    public void updateTaskStatus(long task_id, String status) {
        for (int i = 0 ; i < list.size() ; i = i + 1) {
            // Title items share the list with tasks
            if (!(list.get(i) instanceof YMApiTask)) {
                continue;
            }
            YMApiTask task = (YMApiTask)list.get(i);
            // Only the first task with that id changes; if none matches, no row is notified.
            if (task.id == task_id) {
                task.status = status;
                notifyItemChanged(i);
                break;
            }
        }
    }

    class BaseTaskViewHolder extends RecyclerView.ViewHolder {

        BaseTaskViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class ArchiveTitleViewHolder extends BaseTaskViewHolder {

        TextView myTaskItemTitleTv;

        ArchiveTitleViewHolder(View itemView) {
            super(itemView);

            myTaskItemTitleTv = itemView.findViewById(R.id.myTaskItemTitleTv);
        }

        void bind() {

        }
    }

    /**
     * Holds nothing; an instance placed in the list renders as a title row, like any other
     * non-task object.
     */
    public static class TaskTitleItem {

    }

    public final class MyTaskViewHolder extends BaseTaskViewHolder {

        RelativeLayout viewForClick;
        ImageView taskPhoto;
        TextView taskPrice;
        ImageView badgeIsCard;
        TextView titleCategory;
        TextView titleSubcategory;
        TextView statusTask;
        TextView priceTypeTask;
        FrameLayout deactivatedLayout;
        TextView taskDate;
        TextView taskTime;
        TextView candidateCount;
        LinearLayout placeInfo;
        LinearLayout placeStatus;
        Drawable defaultPriceBackground;
        int defaultPhotoMaxHeight;

        MyTaskViewHolder(View itemView) {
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
            // Captured once from the inflated layout so bind can restore them on a recycled holder
            // that last showed an archived task.
            defaultPriceBackground = taskPrice.getBackground();
            defaultPhotoMaxHeight = taskPhoto.getMaxHeight();
        }

        void bind(YMApiTask task) {
            titleCategory.setText(Global.getCategoryTitle((int) ((YMApiCategory) task.category).id));
            titleSubcategory.setText(Global.getSubcategoryTitle((int) ((YMApiCategory) task.subcategory).id));

            taskPrice.setText("€" + String.valueOf(task.price));
            // Only the exact string per_hour shows the hourly label, and any other price type
            // shows the fixed one; likewise only a paymentType of card shows the badge.
            priceTypeTask.setText(task.priceType.equals("per_hour") ? R.string.txt_hour_price : R.string.txt_fixed_price);
            candidateCount.setText(String.valueOf(task.pendingCount));

            badgeIsCard.setVisibility(task.paymentType.equals("card") ? View.VISIBLE : View.INVISIBLE);
            // These resets undo the archived look a reused holder may still carry before this
            // task's status is applied.
            taskPrice.setBackground(defaultPriceBackground);
            placeInfo.setVisibility(View.VISIBLE);
            placeStatus.setVisibility(View.VISIBLE);
            taskPhoto.setMaxHeight(defaultPhotoMaxHeight);

            // A null status and Active both show in progress. Any other status shows completed and
            // switches to the archived look: archive price background, hidden badge and place
            // rows, and the photo capped at 126 pixels. The deactivated overlay is hidden in every
            // branch.
            if (task.status != null) {
                if (task.status.equals("Active")) {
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

            loadMyTaskPhoto(taskPhoto, task);

            taskPhoto.setOnClickListener(v-> {
                Intent intent = new Intent(v.getContext(), TaskViewActivity.class);
                intent.putExtra("task_id", task.id);
                // Добавляем признак свой его или не своё
                if (YMAccessToken.currentToken() != null && task.user.id == Long.valueOf(YMAccessToken.currentToken().userId)) {
                    // task_type is my only when a token exists and its user id equals the task
                    // owner's id; otherwise work is sent.
                    intent.putExtra("task_type", "my" );
                } else {
                    intent.putExtra("task_type", "work" );
                }
                v.getContext().startActivity(intent);
            });

            TimeZone tz;
            if (task.timezone != null) {
                // The task's zone text is appended to GMT to form a Java zone ID, for example +3
                // gives GMT+3. TimeZone returns GMT itself for an ID it cannot parse, and without
                // a zone the device default is used.
                tz = TimeZone.getTimeZone("GMT" + task.timezone);
                YesmanLogger.v("Mira", "time zone TimeZone = " + tz);
            } else {
                tz = TimeZone.getDefault();
                YesmanLogger.v("Mira", "time zone TimeZone getDefault = " + tz);
            }

            // Both formatters use the device's default locale, so the month name follows it; only
            // their zone is set to the task's.
            SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("HH:mm");
            dateformat.setTimeZone(tz);
            timeStampFormat.setTimeZone(tz);
            Calendar calendar = Calendar.getInstance(tz);
            // task.date holds seconds, and the long literal keeps the multiplication in long
            // arithmetic so large values cannot overflow int.
            calendar.setTimeInMillis(task.date * 1000L);

            taskDate.setText(dateformat.format(calendar.getTime()));
            taskTime.setText(timeStampFormat.format(calendar.getTime()));

        }
    }

    private static void loadMyTaskPhoto(ImageView taskPhoto, YMApiTask task) {

        // With photos, only the first is shown, requested at half the view's current width.
        if (task.photos != null && task.photos.size() > 0) {
            taskPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Загружаем фоновую картинку
            ImageManager.getInstance().loadImage(task.photos.get(0).id, taskPhoto, taskPhoto.getWidth() / 2);
        } else {
            // Cancels any photo load still tied to this view, which a recycled holder may carry
            // from an earlier task, before a placeholder is set.
            ImageManager.getInstance().cancelPhotoFor(taskPhoto);

            // Загружаем соответствующую категории картинку
            int imagePlaceholder = Global.getTaskPlaceholder((int) task.category.id);

            // getTaskPlaceholder gives -1 when the category has no image, and a white vector icon
            // is then shown centred inside. A found placeholder is darkened with black at alpha
            // 160 of 255.
            if (imagePlaceholder != -1) {
                taskPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ImageManager.getInstance().getPicassoPhotos()
                        .load(imagePlaceholder)
                        .transform(new ColorFilterTransformation(Color.argb(160, 0, 0, 0)))
                        .into(taskPhoto);
            } else {
                VectorDrawableCompat imageAreaDrawable =
                        VectorDrawableCompat.create(taskPhoto.getResources(), R.drawable.image_area_white, null);
                taskPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                taskPhoto.setImageDrawable(imageAreaDrawable);
            }

        }
    }

    public void setList(List<Object> list) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes show up on
        // the next refresh.
        this.list = list;
        notifyDataSetChanged();
    }

}
