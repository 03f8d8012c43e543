/*
 * Shows one chat conversation and forwards user actions to a ChatPresenter, which calls back
 * through the ChatView methods to change the screen. Messages live in a MessagesAdapter shown in a
 * bottom-anchored list: history is inserted at the top, new and sent messages at the end, and
 * scrolling up near the top asks the presenter for older messages. The write bar tracks its text
 * in lastEditText, reporting each change as a typing request and sending that text when the send
 * button is tapped. Incoming typing events drive an animated label that hides itself a few seconds
 * after the last event. Location sharing checks permission, may show a one-time notice, and
 * returns coordinates through onActivityResult.
 */
package de.telvador.presentation.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.hdodenhof.circleimageview.CircleImageView;
import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.model.EventMessageStatus;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.mvp.chat.ChatPresenter;
import de.telvador.presentation.mvp.chat.ChatView;
import de.telvador.presentation.ui.adapters.MessagesAdapter;
import de.telvador.presentation.ui.drawable.TypingDrawable;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.PermissionsUtils;
import de.telvador.presentation.ui.widget.ChatRecyclerView;
import de.telvador.presentation.ui.widget.MessagesTimesList;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.HelperEmoji.EmojiconEditText;

public class SingleChatActivity extends MvpAppCompatActivity implements ChatView, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.chat_avatar)
    CircleImageView chatAvatar;
    @BindView(R.id.chat_title)
    TextView chatTitle;
    @BindView(R.id.chat_subtitle)
    RatingBar chatSubtitle;
    @BindView(R.id.user_writing_lable)
    TextView userWritingLable;
    /**
     * True while the typing label is shown; showTypingLabel sets it and its delayed check clears
     * it, and onUserTyping uses it to choose between starting a new label and just extending the
     * current one.
     */
    private boolean isTyping = false;
    /**
     * Wall-clock time in ms of the most recent typing event; the delayed check in showTypingLabel
     * measures elapsed time from this value.
     */
    private long typingStartTime = 0;
    /**
     * Last text seen in the write bar; the TextWatcher updates it only on a real change, and the
     * send button sends this value instead of reading the field.
     */
    private String lastEditText = "";
    @BindView(R.id.chat_header)
    RelativeLayout chatHeader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @InjectPresenter
    ChatPresenter presenter;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.list)
    ChatRecyclerView list;
    @BindView(R.id.listWrap)
    MessagesTimesList listWrap;
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.writebar_emoji)
    ImageView writebarEmoji;
    @BindView(R.id.writebar_edit)
    EmojiconEditText writebarEdit;
    @BindView(R.id.share_location)
    ImageView shareLocation;
    @BindView(R.id.edit_container)
    CardView editContainer;
    @BindView(R.id.writebar_send)
    FloatingActionButton writebarSend;
    @BindView(R.id.input_container)
    FrameLayout inputContainer;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.content_view)
    RelativeLayout contentView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    private MediaPlayer mp;
    private EmojIconActions emojIcon;
    private MessagesAdapter adapter;
    private StickyRecyclerHeadersDecoration itemDecoration;
    private Handler handler;
    /**
     * Fallback coordinates for a location result that lacks the lat or lon extra; read in onCreate
     * and again when the notice dialog is confirmed.
     */
    private Location oldLocation;

    /**
     * Compares the given id with the owner id held by the presenter.
     */
    public boolean isOwnerOfChat(long ownerId) {
        return presenter.getOwnerId() == ownerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YesmanApplication.getInstance().onActivityCreated(this, savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_chat);
        // Binding must come before initViews and addListeners, which use the bound views.
        ButterKnife.bind(this);

        initViews();
        addListeners();
        oldLocation = DataManager.getInstance().getLastCachedLocation();
        // Sound played by onNewMessage and released in onDestroy.
        mp = MediaPlayer.create(this, R.raw.chat_msg);
        // Called last so any ChatView callback the presenter triggers finds the adapter and
        // listeners already set up.
        presenter.onCreate(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1761 is the request code showAlert uses to open ShareLocationActivity; cancelled results
        // and results without data are ignored.
        if (requestCode == 1761 && resultCode == RESULT_OK && data != null) {
            // A missing extra falls back to the matching coordinate of oldLocation.
            final double lad = data.getDoubleExtra("lat", oldLocation.getLatitude());
            final double lon = data.getDoubleExtra("lon", oldLocation.getLongitude());
            presenter.sendMessage(new LatLng(lad, lon));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        YesmanApplication.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        YesmanApplication.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onDestroy() {
        YesmanApplication.getInstance().onActivityDestroyed(this);
        // Releases the player's native resources; the null check and reset keep a second pass
        // harmless.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item goes to the presenter, but every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            presenter.onBackPressed();
        }
        return true;
    }

    @Override
    public void startMainActivityAfterDestroy() {
        // Opens the main screen with isDialogs set and finishes this one so it leaves the back
        // stack.
        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isDialogs", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onHistoryMessage(final YMApiMessage chatMessage) {
        // Each history message goes to position 0, so within a batch the message delivered last
        // ends up at the top.
        adapter.insertItem(chatMessage, 0);
    }

    @Override
    public void onLoadHistoryMessage(final YMApiMessage chatMessage) {
        adapter.insertItem(chatMessage, 0);
    }

    @Override
    public void onCheckEmptyList() {
        // Loading is over once this runs, so the spinner is hidden; the empty label shows only
        // when the adapter holds no messages.
        progress.setVisibility(View.GONE);
        if (adapter.messageCount() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddMessage(final YMApiMessage chatMessage) {
        if (adapter.addItem(chatMessage)) {
            scrollToBottom();
        }
        scrollToBottom();
    }

    @Override
    public void onUserTyping() {
        // The first event starts the label with a 3000 ms check; later events only reset
        // typingStartTime, which the pending check reads to keep the label up longer.
        if (!isTyping) {
            typingStartTime = System.currentTimeMillis();
            showTypingLabel(3000);
        } else {
            typingStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onNewMessage(YMApiMessage message) {
        // Plays the message sound, appends the message and scrolls toward it.
        mp.start();
        adapter.addItem(message);
        scrollToBottom();
    }

    @Override
    public void onInitToolbar(String title, float subtitle, YMApiPhoto photo) {
        chatTitle.setText(title);
        chatSubtitle.setRating(subtitle);
        // The avatar is loaded by photo id only when the photo has a non-empty URL; photo itself
        // must not be null.
        if (!TextUtils.isEmpty(photo.url)) {
            ImageManager.getInstance().loadAvatar(photo.id, chatAvatar);
        }
    }

    @Override
    public void onMessageStatusChanged(EventMessageStatus status) {
        adapter.updateStatus(status);
    }

    @Override
    public void onMessageSent(YMApiMessage message) {
        // The count is taken before the insert so the first message in an empty chat can be
        // detected and the empty and progress views faded out.
        int currentItems = adapter.getItemCount();
        adapter.insertItem(message, adapter.getItemCount());

        scrollToBottom();
        if (currentItems == 0) {
            Global.setVisibilityAnimated(empty, View.GONE);
            Global.setVisibilityAnimated(progress, View.GONE);
        }
    }

    @Override
    public void onMessageActionSent(YMApiMessage message) {
        adapter.updateActions(message);
    }

    @Override
    public void onBackPressedInternal() {
        // Runs the default back behaviour, bypassing the presenter's onBackPressed route used by
        // the back button and home item.
        super.onBackPressed();
    }

    @Override
    public void onHideKeyboard() {
        // Focus is requested first; the keyboard is hidden only when the input manager exists and
        // some view has focus, using the edit field's window token.
        writebarEdit.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(writebarEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void openUserProfile(final YMApiUser user) {
        final Intent profile = new Intent(this, ProfileViewActivity.class);
        // The profile screen receives only the user id.
        profile.putExtra("userID", user.id);
        startActivity(profile);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh loads nothing here; the spinner is stopped at once.
        refresh.setRefreshing(false);
    }

    /**
     * визуально показываем приходящие от собеседника "печатает..."
     */
    public void showTypingLabel(long timeDelay) {
        // Example: an event at t=0 sets typingStartTime to 0 and schedules a check at 3000 ms;
        // 3000 > 2500, so the label hides. With another event at t=1000, the check at 3000 sees
        // 2000 ms, reschedules after 3000 - 2000 = 1000 ms, and at t=4000 sees 3000 ms and hides.
        if (!isTyping) {
            isTyping = true;
            userWritingLable.setVisibility(View.VISIBLE);
            chatSubtitle.setVisibility(View.GONE);
            // Starts the typing animation and uses its result as the label text.
            userWritingLable.setText(drawable.start());
        }
        // Each check either hides the label and clears isTyping, or reschedules itself for the
        // rest of a 3000 ms window counted from the last event.
        new Handler().postDelayed(() -> {
            long millis = System.currentTimeMillis();
            if (millis - typingStartTime > 2500) {
                userWritingLable.setVisibility(View.GONE);
                chatSubtitle.setVisibility(View.VISIBLE);
                isTyping = false;
            } else {
                long next = 3000 - (millis - typingStartTime);
                showTypingLabel(next);
            }
        }, timeDelay);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow is off; the layout has its own back button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The emoji panel is tied to the content view, edit field and emoji button; its keyboard
        // listener is set in addListeners.
        emojIcon = new EmojIconActions(this, contentView, writebarEdit, writebarEmoji,
                "#0a6dcc", "#f0f2f5", "#FFF4F5F7", 300);
        emojIcon.setIconsIds(R.drawable.ic_keyboard_variant_grey600_48dp,
                R.drawable.ic_smile_chat_grey);
        emojIcon.setUseSystemEmoji(false);
        emojIcon.ShowEmojIcon();
        writebarEdit.setUseSystemDefault(false);

        adapter = new MessagesAdapter(presenter, null);
        itemDecoration = new StickyRecyclerHeadersDecoration(adapter);
        // Vertical layout, with stack-from-end set on the next line so a short conversation sits
        // at the bottom of the list.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((LinearLayoutManager) list.getLayoutManager()).setStackFromEnd(true);
        list.setAdapter(adapter);
        list.setClipToPadding(false);
        list.addItemDecoration(itemDecoration);
        // The decoration keeps header views, so a full data change must invalidate them or stale
        // headers stay on screen.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                itemDecoration.invalidateHeaders();
            }
        });
        //make animation quicker
        list.getItemAnimator().setChangeDuration(list.getItemAnimator().getChangeDuration() / 3);
        list.getItemAnimator().setMoveDuration(list.getItemAnimator().getMoveDuration() / 3);
        list.getItemAnimator().setAddDuration(list.getItemAnimator().getAddDuration() / 3);
        list.getItemAnimator().setRemoveDuration(list.getItemAnimator().getRemoveDuration() / 3);

        // Seeds lastEditText with any initial text so the watcher sends a typing request only on a
        // real change.
        lastEditText = writebarEdit.getText().toString();
    }

    private void addListeners() {
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                // When the keyboard opens, the emoji panel is closed, and the emoji button is set
                // up again after 200 ms on the main handler.
                presenter.onKeyboardShown();
                emojIcon.closeEmojIcon();
                handler.postDelayed(emojIcon::ShowEmojIcon, 200);
            }

            @Override
            public void onKeyboardClose() {
                presenter.onKeyboardClosed();
            }
        });
        shareLocation.setOnClickListener(view -> {
            // If fine location is already granted, this goes straight to the notice or picker;
            // otherwise both fine and coarse are requested and one combined result decides.
            if (PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showAlert();
            } else {
                RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(granted -> {
                    if (granted) {
                        showAlert();
                    } else {
                        Toast.makeText(this, R.string.location_unavailable, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                // dy < 0 means the list moved toward older messages; once the first visible row is
                // within 15 of the top, the presenter is asked for history before the message at
                // position 0, along with the current item count.
                if (dy < 0) {
                    if (firstVisible < 15) {
                        presenter.loadHistory(((YMApiMessage) adapter.getMessageItemByPosition(0)).id,
                                adapter.getItemCount());
                    }
                }
            }
        });
        writebarEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Comparing with lastEditText skips callbacks that leave the text unchanged, so a
                // typing request goes out only on a real edit; clearing the field after a send
                // also counts as one.
                final String newText = writebarEdit.getText().toString();
                if (!lastEditText.equals(newText)) {
                    lastEditText = newText;
                    presenter.sendTypingRequest();
                }
            }
        });
        writebarSend.setOnClickListener(view -> {
            // Empty text sends nothing; whitespace-only text is still sent.
            if (lastEditText.equals("")) {
                return;
            }
            presenter.sendMessage(lastEditText);
            // Clearing the field fires the watcher, which resets lastEditText to empty.
            writebarEdit.setText("");
        });
        refresh.setOnRefreshListener(this);
        btnBack.setOnClickListener(view -> presenter.onBackPressed());
        chatHeader.setOnClickListener(view -> presenter.onHeaderClicked());
    }

    /**
     * Typing animation for the label; while the label is visible each redraw also invalidates it,
     * and once the label is hidden the animation stops itself.
     */
    private TypingDrawable drawable = new TypingDrawable() {
        @Override
        public void invalidateSelf() {
            super.invalidateSelf();
            if (userWritingLable.getVisibility() == View.VISIBLE) {
                userWritingLable.invalidate();
            } else {
                stop();
            }
        }
    };

    private void showAlert() {
        // The notice shows until the user confirms once; confirming stores the flag, refreshes
        // oldLocation and opens the picker, while cancel only closes the dialog.
        if (!DataManager.getStartDialogChat(this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_alert_location, null);
            builder.setView(view);

            final String okay = getString(R.string.btn_continue);
            final String cancel = getString(R.string.menu_cancel);

            builder.setPositiveButton(okay, (dialogInterface, i) -> {
                oldLocation = DataManager.getInstance().getLastCachedLocation();
                DataManager.setStartDialogChat();
                startActivityForResult(new Intent(this, ShareLocationActivity.class),
                        1761);
            });
            builder.setNegativeButton(cancel, (dialogInterface, i) -> dialogInterface.cancel());

            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            // With the flag already set, the picker opens directly with the same request code.
            startActivityForResult(new Intent(this, ShareLocationActivity.class),
                    1761);
        }
    }

    private void scrollToBottom() {
        // Targets the position equal to the item count, at the end of the list.
        list.smoothScrollToPosition(adapter.getItemCount());
    }
}
