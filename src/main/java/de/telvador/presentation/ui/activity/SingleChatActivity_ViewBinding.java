/*
 * Fills SingleChatActivity's view fields from the inflated layout and clears them again. The
 * one-argument constructor searches the activity's window decor view. The two-argument one looks
 * up each id in the given root, checks its type and stores it on the target.
 * Utils.findRequiredViewAsType fails with an exception naming the field when a view is missing or
 * has another type. unbind nulls every field so the activity no longer holds the views.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.presentation.ui.widget.ChatRecyclerView;
import de.telvador.presentation.ui.widget.MessagesTimesList;

import hani.momanii.supernova_emoji_library.HelperEmoji.EmojiconEditText;

public class SingleChatActivity_ViewBinding implements Unbinder {
	/**
	 * Held only until unbind; null afterwards marks the bindings as cleared.
	 */
	private SingleChatActivity target;

	public SingleChatActivity_ViewBinding(SingleChatActivity target) {
		// Searches the whole window, so the layout must already be set, as onCreate does before
		// ButterKnife.bind.
		this(target, target.getWindow().getDecorView());
	}

	public SingleChatActivity_ViewBinding(SingleChatActivity target, View source) {
		this.target = target;

		// Each lookup is required: a missing id or wrong class aborts the binding and leaves the
		// fields assigned before it set.
		target.chatAvatar = Utils.findRequiredViewAsType(source, R.id.chat_avatar, "field 'chatAvatar'", CircleImageView.class);
		target.chatTitle = Utils.findRequiredViewAsType(source, R.id.chat_title, "field 'chatTitle'", TextView.class);
		target.chatSubtitle = Utils.findRequiredViewAsType(source, R.id.chat_subtitle, "field 'chatSubtitle'", RatingBar.class);
		target.userWritingLable = Utils.findRequiredViewAsType(source, R.id.user_writing_lable, "field 'userWritingLable'", TextView.class);
		target.chatHeader = Utils.findRequiredViewAsType(source, R.id.chat_header, "field 'chatHeader'", RelativeLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
		target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ChatRecyclerView.class);
		target.listWrap = Utils.findRequiredViewAsType(source, R.id.listWrap, "field 'listWrap'", MessagesTimesList.class);
		target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
		target.writebarEmoji = Utils.findRequiredViewAsType(source, R.id.writebar_emoji, "field 'writebarEmoji'", ImageView.class);
		target.writebarEdit = Utils.findRequiredViewAsType(source, R.id.writebar_edit, "field 'writebarEdit'", EmojiconEditText.class);
		target.shareLocation = Utils.findRequiredViewAsType(source, R.id.share_location, "field 'shareLocation'", ImageView.class);
		target.editContainer = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'editContainer'", CardView.class);
		target.writebarSend = Utils.findRequiredViewAsType(source, R.id.writebar_send, "field 'writebarSend'", FloatingActionButton.class);
		target.inputContainer = Utils.findRequiredViewAsType(source, R.id.input_container, "field 'inputContainer'", FrameLayout.class);
		target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
		target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RelativeLayout.class);
		target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		SingleChatActivity target = this.target;
		// A second unbind throws instead of doing nothing; the target reference is dropped first,
		// then every bound field is nulled.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.chatAvatar = null;
		target.chatTitle = null;
		target.chatSubtitle = null;
		target.userWritingLable = null;
		target.chatHeader = null;
		target.toolbar = null;
		target.progress = null;
		target.empty = null;
		target.list = null;
		target.listWrap = null;
		target.root = null;
		target.writebarEmoji = null;
		target.writebarEdit = null;
		target.shareLocation = null;
		target.editContainer = null;
		target.writebarSend = null;
		target.inputContainer = null;
		target.btnBack = null;
		target.contentView = null;
		target.refresh = null;
	}
}
