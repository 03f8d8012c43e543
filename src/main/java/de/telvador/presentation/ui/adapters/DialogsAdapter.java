/*
 * Shows chat dialogs in a RecyclerView, newest last message first, and binds each row from one
 * YMApiDialog. Each row shows a preview of the last message, the owner's name and avatar, an
 * unread badge, the send status of outgoing messages and a relative date. Tapping a row opens
 * SingleChatActivity for the dialog's owner. A long press marks the row and reports it to a
 * LongClickListener. The selected position lives in the adapter, is shared by every holder and is
 * checked again on each bind. unselectItem() clears it.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.SingleChatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DialogsAdapter extends RecyclerView.Adapter<DialogsAdapter.DialogViewHolder> {

    /**
     * Set to the list size by setDialogs. getItemCount adds one extra row while the current list
     * holds fewer items than this count.
     */
    private int allDialogsCount = 0;
    /**
     * Adapter position of the long-pressed row, or -1 when no row is selected.
     */
    private int selectedItemPosition = -1;
    private List<YMApiDialog> dialogs = new ArrayList<>();
    private LongClickListener dialogListener;

    public interface LongClickListener {
        void onLongClicked(@NonNull YMApiDialog dialog, int position);
    }

    public DialogsAdapter() {
        // Row ids come from dialog.id in getItemId, so RecyclerView can match rows to dialogs
        // across notifyDataSetChanged.
        setHasStableIds(true);
    }


    @NonNull
    @Override
    public DialogsAdapter.DialogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the XML root layout params are not applied.
        // Full width and wrap-content height are set explicitly below instead.
        final View dialogView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dialogs_list_item, null, false);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(params);
        return new DialogViewHolder(dialogView);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogsAdapter.DialogViewHolder viewHolder, int i) {
        // Guards the extra row that getItemCount can report beyond the list. That row is left
        // unbound.
        if (i >= dialogs.size()) return;
        viewHolder.addDate((dialogs.get(i)));
    }

    @Override
    public long getItemId(int position) {
        return dialogs.get(position).id;
    }

    @Override
    public int getItemCount() {
        if (dialogs.size() < allDialogsCount) {
            return dialogs.size() + 1;
        }
        return dialogs.size();
    }

    public List<YMApiDialog> getDialogs() {
        return dialogs;
    }

    /**
     * The adapter keeps the caller's list and sorts it in place. For example, messages dated 100
     * and 200 end up with 200 first, because the comparator compares dialog2 against dialog1,
     * giving descending order.
     */
    public void setDialogs(List<YMApiDialog> list) {
        dialogs = list;
        allDialogsCount = list.size();
        Collections.sort(dialogs, (dialog1, dialog2) -> Long.valueOf(dialog2.message.date).compareTo(dialog1.message.date));
        notifyDataSetChanged();
    }

    class DialogViewHolder extends RecyclerView.ViewHolder {
        Context context;

        @BindView(R.id.dialogItemAvatarIv)
        CircleImageView dialogAvatar;

        @BindView(R.id.dialogItemTitleTv)
        TextView dialogTitle;

        @BindView(R.id.dialogItemDateTv)
        TextView dialogDate;

        @BindView(R.id.dialogItemMyselfAvatarIv)
        ImageView myselfAvatar;

        @BindView(R.id.dialogItemMessageBodyTv)
        TextView messageBody;

        @BindView(R.id.dialogItemUnreadCounterTv)
        TextView unreadCounter;

        @BindView(R.id.dialogItemRootContainer)
        ConstraintLayout root;

        @BindView(R.id.dialogItemCheckView)
        View dialogItemCheckView;


        DialogViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
        }

        void addDate(YMApiDialog dialog) {
            // Only a message with both coordinates exactly 0.0 counts as text. Any non-zero
            // coordinate shows the bracketed map label in another color.
            if (dialog.message.latitude == 0.0 && dialog.message.longitude == 0.0) {
                messageBody.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                messageBody.setText(dialog.message.body);
            } else {
                messageBody.setTextColor(ContextCompat.getColor(context, R.color.task_color_archive));
                messageBody.setText("[" + context.getResources().getString(R.string.msg_map) + "]");
            }
            dialogTitle.setText(dialog.owner.name);
            // With no photo URL the placeholder is shown and cancelAvatarFor is called on the
            // view, because a recycled holder may have had an avatar load started for an earlier
            // dialog.
            if (TextUtils.isEmpty(dialog.owner.photo.url)) {
                dialogAvatar.setImageResource(R.drawable.book_user);
                ImageManager.getInstance().cancelAvatarFor(dialogAvatar);
            } else {
                ImageManager.getInstance().loadAvatar(dialog.owner.photo.id, dialogAvatar);
            }
            // For example, 3 unread messages display as "+3". The badge is hidden at 0.
            unreadCounter.setText(String.format("+%d", dialog.unreadCount));
            unreadCounter.setVisibility(dialog.unreadCount == 0 ? View.GONE : View.VISIBLE);

            // Status icons apply only to outgoing messages. Not yet on the server shows the
            // waiting icon. On the server, the icon shows either read or received by the server.
            if (dialog.message.out) {
                myselfAvatar.setVisibility(View.VISIBLE);
                if (dialog.message.on_server) {
                    myselfAvatar.setImageResource(dialog.message.read ? R.drawable.msg_status_client_read : R.drawable.msg_status_server_receive);
                } else {
                    myselfAvatar.setImageResource(R.drawable.msg_status_gray_waiting);
                }
            } else {
                myselfAvatar.setVisibility(View.GONE);
            }

            if (dialog.message.date == 0) {
                // INVISIBLE keeps the date's space in the layout, so the other views do not shift.
                dialogDate.setVisibility(View.INVISIBLE);
            } else
                dialogDate.setVisibility(View.VISIBLE);

            dialogDate.setText(parseDate(dialog.message.date));

            // Holders are recycled, so the check mark is set on every bind from the shared
            // selection rather than left as it was.
            if (selectedItemPosition == getAdapterPosition()) {
                dialogItemCheckView.setVisibility(View.VISIBLE);
            } else {
                dialogItemCheckView.setVisibility(View.GONE);
            }
            // Both listeners are replaced on each bind, so they capture the dialog currently shown
            // in this holder.
            root.setOnClickListener(view -> openDialog(view.getContext(), dialog));
            root.setOnLongClickListener(v -> {
                onLongClicked(v.getContext(), dialog);
                return true;
            });

        }


        private String parseDate(long date) {
            Calendar targetCalendar = Calendar.getInstance();
            // message.date is in seconds.
            targetCalendar.setTimeInMillis(date * 1000);
            Calendar currentCalendar = Calendar.getInstance();
            SimpleDateFormat format;
            // Same calendar day gives a time, using kk (hour 1–24). A day-of-year difference of
            // exactly 1 within the same year gives the "yesterday" string. Other days this year
            // give "dd MMM". Any other year gives "dd.MM.yyyy". For example, Dec 31 viewed on Jan
            // 1 differs in year, so it shows the full date rather than "yesterday".
            if (currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                if (currentCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)) {
                    format = new SimpleDateFormat("kk:mm", Locale.getDefault());
                } else if (currentCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR) == 1) {
                    return context.getString(R.string.yesterday);
                } else {
                    format = new SimpleDateFormat("dd MMM", Locale.getDefault());
                }
            } else {
                format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            }
            return format.format(targetCalendar.getTime());
        }

        private void openDialog(Context context, YMApiDialog dialog) {
            Intent intent = new Intent(context, SingleChatActivity.class);
            // The owner is cast to YMApiUser to read its id, which is passed under "owner_id".
            intent.putExtra("owner_id", ((YMApiUser) dialog.owner).id);
            intent.putExtra("unreadCount", dialog.unreadCount);
            context.startActivity(intent);
            // The slide animation is applied only when the application reports a current activity.
            if (YesmanApplication.instance.getCurrentActivity() != null) {
                YesmanApplication.instance.getCurrentActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        private void onLongClicked(Context context, YMApiDialog dialog) {
            // Stores the selection first, so a later rebind of this row keeps its check mark
            // visible.
            selectedItemPosition = getAdapterPosition();
            dialogItemCheckView.setVisibility(View.VISIBLE);

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 100 ms.
            vibrator.vibrate(100);

            // A listener must have been set through setLongClickListener before any long press,
            // because the field is called without a null check.
            dialogListener.onLongClicked(dialog, getAdapterPosition());
        }

    }

    public void setLongClickListener(LongClickListener listener) {
        dialogListener = listener;
    }

    public void unselectItem() {
        // The old position is rebound while the reset to -1 takes effect, so that rebind hides its
        // check view.
        notifyItemChanged(selectedItemPosition);
        selectedItemPosition = -1;
    }
}
