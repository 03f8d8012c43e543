/*
 * Holds chat messages for a RecyclerView in ascending date order with at most one entry per id,
 * and supplies sticky headers that group messages by UTC day. addItem finds the sorted position
 * and hands off to insertItem, which does the duplicate check. updateStatus and updateActions
 * later patch messages in place, searching from the newest end. The row layout depends on
 * direction and on whether the message has coordinates, and the balloon background depends on the
 * previous message.
 */
package de.telvador.presentation.ui.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import de.telvador.R;
import de.telvador.data.model.EventMessageStatus;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.presentation.mvp.chat.ChatPresenter;
import de.telvador.presentation.ui.holders.MessageViewHolder;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessageViewHolder> implements StickyRecyclerHeadersAdapter<MessagesAdapter.TimeHeaderViewHolder> {

    /**
     * Static, so every adapter instance shares it; it guards the ids set in insertItem and
     * updateStatus.
     */
    private final static Object LOCK = new Object();
    private final static int VIEW_TYPE_IN = 1;
    private final static int VIEW_TYPE_OUT = 2;
    private final static int VIEW_TYPE_OUT_MAP = 3;
    private final static int VIEW_TYPE_IN_MAP = 4;

    private List<YMApiMessage> messages;
    /**
     * Works as a set of every message id seen, and only its keys are read. Local ids stay in it
     * after updateStatus switches a message to its server id.
     */
    private HashMap<Long, Object> ids;
    private final Object lock = new Object();
    private final Object lock_act = new Object();
    private ChatPresenter mPresenter;

    Bitmap bitmapAvatar = null;
    private ArrayList<WeakReference<MessageViewHolder>> weakReferences;

    public MessagesAdapter(ChatPresenter presenter, Bitmap bitmapAvatar) {
        this.messages = new ArrayList<>();
        this.ids = new HashMap<>();
        this.weakReferences = new ArrayList<>();
        this.bitmapAvatar = bitmapAvatar;
        this.mPresenter = presenter;
    }

    public int messageCount() {
        return messages.size();
    }

    /**
     * Returns true only when a new message goes at the end of the list or into an empty list. A
     * message placed earlier returns false even though it was inserted. The backward scan starts
     * one before the last item, which was already compared. With dates 10, 20, 30: date 25 fails
     * the end test, and at i=1 20 < 25, so it goes in at index 2. A date of 30 also lands at index
     * 2, ahead of the existing 30.
     */
    public synchronized boolean addItem(YMApiMessage message) {
        if (messageCount() == 0) {
            return insertItem(message, 0);
        }
        if (message.date > messages.get(messageCount()-1).date) {
            return insertItem(message, messageCount());
        }
        for (int i = messageCount() - 2; i >= 0; i--) {
            if (message.date > messages.get(i).date) {
                insertItem(message, i + 1);
                return false;
            }
        }
        insertItem(message, 0);
        return false;
    }

    /**
     * A message whose id is already in ids is dropped and false returned, so a repeated message
     * leaves the list unchanged.
     */
    public boolean insertItem(YMApiMessage message, int index) {
        synchronized (LOCK) {
            if (!ids.containsKey(message.id)) {
                ids.put(message.id, 0);
                messages.add(index, message);
                notifyItemInserted(index);
                return true;
            }
            else {
                return false;
            }
        }
    }

    public void updateStatus(EventMessageStatus status) {
        synchronized (lock) {
            // A localId other than -1 means the message is still stored under its local id;
            // otherwise the status names the server id. For example, localId 5 and msgId 1234 find
            // the message with id 5 and rename it to 1234. That message is then marked on_server
            // and takes the status date.
            long realId = (status.localId != -1) ? status.localId : status.msgId;
            for (int i = messages.size() - 1; i >= 0; i--) {
                YMApiMessage message = messages.get(i);
                if (message.id == realId) {
                    if (status.localId != -1) {
                        message.id = status.msgId;
                        synchronized (LOCK) {
                            // Registering the server id makes insertItem treat a later copy of
                            // this message from the server as a duplicate.
                            ids.put(status.msgId, 0);
                        }
                        message.on_server = true;
                        message.date = status.date;
                    }
                    if (status.isReadState) {
                        message.read = true;
                    }
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void updateActions(YMApiMessage message) {
        synchronized (lock_act) {
            long id = message.id;

            for (int i = messages.size() - 1; i >= 0; i--) {
                YMApiMessage m = messages.get(i);
                if (m.id == id) {
                    // Takes the actions of the incoming message and clears answerNeeded on the
                    // stored message with the same id; if none matches, nothing changes.
                    m.actions = message.actions;
                    m.answerNeeded = false;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // TODO Надо уменьшить вес этих вьюх
        int layoutId = 0;
        switch (viewType) {
            case VIEW_TYPE_IN:
                layoutId = R.layout.msg_in;
                break;
            case VIEW_TYPE_OUT:
                layoutId = R.layout.msg_out;
                break;
            case VIEW_TYPE_IN_MAP:
                layoutId = R.layout.msg_in_map;
                break;
            case VIEW_TYPE_OUT_MAP:
                layoutId = R.layout.msg_out_map;
                break;
        }

        // Inflating without a parent ignores the layout's own root params, so full-width params
        // are set by hand right after.
        View messageItemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, null, false);
        // Ставим разметке ширинку в parent

        ViewGroup.MarginLayoutParams newParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageItemView.setLayoutParams(newParams);
        MessageViewHolder holder = new MessageViewHolder(messageItemView, mPresenter);
        weakReferences.add(new WeakReference<>(holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder messageViewHolder, int pos) {
        YMApiMessage message = messages.get(pos);

        messageViewHolder.bind(message);

        // The extended balloon is used only when the previous message has the same direction and
        // the same owner, joining consecutive messages from one sender. The first message and any
        // change of sender get the normal balloon.
        if (pos==0) {
            messageViewHolder.messageBody.setBackgroundResource(message.out ? R.drawable.balloon_outgoing_normal : R.drawable.balloon_incoming_normal);
        } else {
            YMApiMessage message2 = messages.get(pos - 1);
            if (message2.out == message.out) {
                if (message2.owner_id == message.owner_id) {
                    messageViewHolder.messageBody.setBackgroundResource(message.out ? R.drawable.balloon_outgoing_normal_ext : R.drawable.balloon_incoming_normal_ext);
                } else {
                    messageViewHolder.messageBody.setBackgroundResource(message.out ? R.drawable.balloon_outgoing_normal : R.drawable.balloon_incoming_normal);
                }
            } else {
                messageViewHolder.messageBody.setBackgroundResource(message.out ? R.drawable.balloon_outgoing_normal : R.drawable.balloon_incoming_normal);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        YMApiMessage chatMessage = messages.get(position);

        if (chatMessage.out) {
            // Only a location of exactly 0,0 counts as none; any other coordinates pick the map
            // layout.
            if (chatMessage.latitude == 0 && chatMessage.longitude == 0) return VIEW_TYPE_OUT;
            else return VIEW_TYPE_OUT_MAP;
        }
        else {
            if (chatMessage.latitude == 0 && chatMessage.longitude == 0) return VIEW_TYPE_IN;
            else return VIEW_TYPE_IN_MAP;
        }
    }

    @Override
    public long getHeaderId(int pos) {
        // date is in seconds, so dividing by 86400 gives the UTC day number: 0 to 86399 share
        // header 0, and 172800 gives 2.
        return messages.get(pos).date / 3600 / 24;
    }

    @Override
    public TimeHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new TimeHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_time_anchor, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(TimeHeaderViewHolder viewholder, int position) {
        // Truncates to the start of the UTC day and converts to milliseconds: 90000 s becomes day
        // 1, then 86400 s, then 86400000 ms.
        long date = messages.get(position).date / 3600 / 24 * 3600 * 24 * 1000;
        viewholder.timeView.setText(TimeUtils.langDateShort(date, false));
    }

    @Override
    public int getItemCount() {
        return messageCount();
    }

    class TimeHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView timeView;

        TimeHeaderViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
        }
    }

    public YMApiMessage getMessageItemByPosition(int position) {
        // A position at or past the end returns null; a negative position still reaches
        // messages.get.
        if (getItemCount() > position) {
            return messages.get(position);
        }
        return null;
    }

}
