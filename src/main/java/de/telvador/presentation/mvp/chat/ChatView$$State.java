/*
 * Records each ChatView call as a command object and forwards it to every currently attached view,
 * so a view that attaches later can be brought up to date by replaying the queued commands. Each
 * public method follows the same order: build the command from its arguments, hand it to the
 * shared queue through beforeApply, return early if no view is attached, otherwise call the same
 * method on each view in mViews, then call afterApply. The nested command classes keep the
 * arguments and reissue the call in apply during replay. Every command uses AddToEndStrategy, so
 * calls are appended to the queue in the order they were made.
 */
package de.telvador.presentation.mvp.chat;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.model.EventMessageStatus;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.data.net.sdk.api.model.YMApiUser;

/**
 * Takes the view's place for the presenter. All methods share mViews and mViewCommands, which are
 * inherited from MvpViewState.
 */
public class ChatView$$State extends MvpViewState<ChatView> implements ChatView {

    /**
     * Queues an OpenUserProfileCommand and, when views are attached, opens the profile on each
     * one; a view that attaches later receives it again from the queue.
     */
    @Override
    public void openUserProfile(YMApiUser user) {
        OpenUserProfileCommand openUserProfileCommand = new OpenUserProfileCommand(user);
        // Queued before the view check so the call is kept even when nothing is attached; moving
        // this below the early return would drop calls made while detached.
        this.mViewCommands.beforeApply(openUserProfileCommand);

        // With no view attached the command stays queued for replay and afterApply is skipped.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the same call with the same user reference.
        for (ChatView chatView : this.mViews) {
            chatView.openUserProfile(user);
        }

        // Reached only after the attached views were called.
        this.mViewCommands.afterApply(openUserProfileCommand);
    }

    /**
     * Takes no arguments, so each call appends another identical command; three typing events
     * while detached replay as three onUserTyping calls.
     */
    @Override
    public void onUserTyping() {
        OnUserTypingCommand onUserTypingCommand = new OnUserTypingCommand();
        this.mViewCommands.beforeApply(onUserTypingCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onUserTyping();
        }

        this.mViewCommands.afterApply(onUserTypingCommand);
    }

    /**
     * Each incoming message gets its own command: messages A then B are replayed to a newly
     * attached view as onNewMessage(A) then onNewMessage(B).
     */
    @Override
    public void onNewMessage(YMApiMessage message) {
        OnNewMessageCommand onNewMessageCommand = new OnNewMessageCommand(message);
        this.mViewCommands.beforeApply(onNewMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onNewMessage(message);
        }

        this.mViewCommands.afterApply(onNewMessageCommand);
    }

    /**
     * The three toolbar values are captured in one command, so replay passes them back together in
     * the same order.
     */
    @Override
    public void onInitToolbar(String name, float rating, YMApiPhoto avatar) {
        OnInitToolbarCommand onInitToolbarCommand = new OnInitToolbarCommand(name, rating, avatar);
        this.mViewCommands.beforeApply(onInitToolbarCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onInitToolbar(name, rating, avatar);
        }

        this.mViewCommands.afterApply(onInitToolbarCommand);
    }

    /**
     * Status events share the queue with message commands, so on replay a status change is applied
     * after the messages queued before it.
     */
    @Override
    public void onMessageStatusChanged(EventMessageStatus event) {
        OnMessageStatusChangedCommand onMessageStatusChangedCommand = new OnMessageStatusChangedCommand(event);
        this.mViewCommands.beforeApply(onMessageStatusChangedCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onMessageStatusChanged(event);
        }

        this.mViewCommands.afterApply(onMessageStatusChangedCommand);
    }

    /**
     * Follows the same enqueue-then-forward steps as onNewMessage, with its own command type.
     */
    @Override
    public void onMessageSent(YMApiMessage message) {
        OnMessageSentCommand onMessageSentCommand = new OnMessageSentCommand(message);
        this.mViewCommands.beforeApply(onMessageSentCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onMessageSent(message);
        }

        this.mViewCommands.afterApply(onMessageSentCommand);
    }

    /**
     * Same steps as onMessageSent, kept as a separate command type so the view receives the
     * matching callback on replay.
     */
    @Override
    public void onMessageActionSent(YMApiMessage message) {
        OnMessageActionSentCommand onMessageActionSentCommand = new OnMessageActionSentCommand(message);
        this.mViewCommands.beforeApply(onMessageActionSentCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onMessageActionSent(message);
        }

        this.mViewCommands.afterApply(onMessageActionSentCommand);
    }

    /**
     * Queued like every other call, so this one is also reissued when a view attaches later.
     */
    @Override
    public void onBackPressedInternal() {
        OnBackPressedInternalCommand onBackPressedInternalCommand = new OnBackPressedInternalCommand();
        this.mViewCommands.beforeApply(onBackPressedInternalCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onBackPressedInternal();
        }

        this.mViewCommands.afterApply(onBackPressedInternalCommand);
    }

    /**
     * The keyboard command is appended to the queue as well, even though it carries no data.
     */
    @Override
    public void onHideKeyboard() {
        OnHideKeyboardCommand onHideKeyboardCommand = new OnHideKeyboardCommand();
        this.mViewCommands.beforeApply(onHideKeyboardCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onHideKeyboard();
        }

        this.mViewCommands.afterApply(onHideKeyboardCommand);
    }

    /**
     * Also goes through the queue, so the call reaches a view attached after it was made.
     */
    @Override
    public void startMainActivityAfterDestroy() {
        StartMainActivityAfterDestroyCommand startMainActivityAfterDestroyCommand = new StartMainActivityAfterDestroyCommand();
        this.mViewCommands.beforeApply(startMainActivityAfterDestroyCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.startMainActivityAfterDestroy();
        }

        this.mViewCommands.afterApply(startMainActivityAfterDestroyCommand);
    }

    /**
     * One command per history message, preserving the order in which messages were delivered.
     */
    @Override
    public void onHistoryMessage(YMApiMessage message) {
        OnHistoryMessageCommand onHistoryMessageCommand = new OnHistoryMessageCommand(message);
        this.mViewCommands.beforeApply(onHistoryMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onHistoryMessage(message);
        }

        this.mViewCommands.afterApply(onHistoryMessageCommand);
    }

    /**
     * Same steps as onHistoryMessage, with a separate command so the view's matching callback is
     * replayed.
     */
    @Override
    public void onLoadHistoryMessage(YMApiMessage message) {
        OnLoadHistoryMessageCommand onLoadHistoryMessageCommand = new OnLoadHistoryMessageCommand(message);
        this.mViewCommands.beforeApply(onLoadHistoryMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onLoadHistoryMessage(message);
        }

        this.mViewCommands.afterApply(onLoadHistoryMessageCommand);
    }

    /**
     * Appended after the message commands queued so far, so on replay it runs once those messages
     * have been reapplied.
     */
    @Override
    public void onCheckEmptyList() {
        OnCheckEmptyListCommand onCheckEmptyListCommand = new OnCheckEmptyListCommand();
        this.mViewCommands.beforeApply(onCheckEmptyListCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onCheckEmptyList();
        }

        this.mViewCommands.afterApply(onCheckEmptyListCommand);
    }

    /**
     * Each added message is appended, so the queue grows by one command per call.
     */
    @Override
    public void onAddMessage(YMApiMessage message) {
        OnAddMessageCommand onAddMessageCommand = new OnAddMessageCommand(message);
        this.mViewCommands.beforeApply(onAddMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ChatView chatView : this.mViews) {
            chatView.onAddMessage(message);
        }

        this.mViewCommands.afterApply(onAddMessageCommand);
    }

    /**
     * Command for onAddMessage; the tag string names it within the queue and AddToEndStrategy
     * decides where it goes.
     */
    public class OnAddMessageCommand
            extends ViewCommand<ChatView> {

        /**
         * Holds the reference passed at call time; apply hands back this same reference, not a
         * copy.
         */
        public final YMApiMessage message;

        OnAddMessageCommand(YMApiMessage message) {
            super("onAddMessage", AddToEndStrategy.class);
            this.message = message;
        }

        /**
         * Called during replay; it calls the view directly rather than this state, so replay does
         * not queue the command again.
         */
        @Override
        public void apply(ChatView view) {
            view.onAddMessage(this.message);
        }
    }

    /**
     * Command with no payload; the tag alone identifies it in the queue.
     */
    public class OnCheckEmptyListCommand
            extends ViewCommand<ChatView> {

        OnCheckEmptyListCommand() {
            super("onCheckEmptyList", AddToEndStrategy.class);
        }

        @Override
        public void apply(ChatView view) {
            view.onCheckEmptyList();
        }
    }

    public class OnLoadHistoryMessageCommand
            extends ViewCommand<ChatView> {

        /**
         * The message as given to onLoadHistoryMessage.
         */
        public final YMApiMessage message;

        OnLoadHistoryMessageCommand(YMApiMessage message) {
            super("onLoadHistoryMessage", AddToEndStrategy.class);
            this.message = message;
        }

        /**
         * Reissues the call on one view during replay.
         */
        @Override
        public void apply(ChatView view) {
            view.onLoadHistoryMessage(this.message);
        }
    }

    public class OnHistoryMessageCommand
            extends ViewCommand<ChatView> {

        /**
         * The message as given to onHistoryMessage.
         */
        public final YMApiMessage message;

        OnHistoryMessageCommand(YMApiMessage message) {
            super("onHistoryMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChatView view) {
            view.onHistoryMessage(this.message);
        }
    }

    /**
     * Payload-free command replayed like any other.
     */
    public class StartMainActivityAfterDestroyCommand
            extends ViewCommand<ChatView> {

        StartMainActivityAfterDestroyCommand() {
            super("startMainActivityAfterDestroy", AddToEndStrategy.class);
        }

        @Override
        public void apply(ChatView view) {
            view.startMainActivityAfterDestroy();
        }
    }

    /**
     * Payload-free command; each queued instance causes one onHideKeyboard on replay.
     */
    public class OnHideKeyboardCommand
            extends ViewCommand<ChatView> {
        OnHideKeyboardCommand() {
            super("onHideKeyboard", AddToEndStrategy.class);
        }

        @Override
        public void apply(ChatView view) {
            view.onHideKeyboard();
        }
    }

    /**
     * Payload-free command for onBackPressedInternal.
     */
    public class OnBackPressedInternalCommand
            extends ViewCommand<ChatView> {
        OnBackPressedInternalCommand() {
            super("onBackPressedInternal", AddToEndStrategy.class);
        }

        @Override
        public void apply(ChatView view) {
            view.onBackPressedInternal();
        }
    }

    public class OnMessageActionSentCommand
            extends ViewCommand<ChatView> {

        /**
         * The message as given to onMessageActionSent.
         */
        public final YMApiMessage message;

        OnMessageActionSentCommand(YMApiMessage message) {
            super("onMessageActionSent", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChatView view) {
            view.onMessageActionSent(this.message);
        }
    }

    public class OnMessageSentCommand
            extends ViewCommand<ChatView> {

        /**
         * The message as given to onMessageSent.
         */
        public final YMApiMessage message;

        OnMessageSentCommand(YMApiMessage message) {
            super("onMessageSent", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChatView view) {
            view.onMessageSent(this.message);
        }
    }

    public class OnMessageStatusChangedCommand
            extends ViewCommand<ChatView> {

        /**
         * The status event kept for replay.
         */
        public final EventMessageStatus event;

        OnMessageStatusChangedCommand(EventMessageStatus event) {
            super("onMessageStatusChanged", AddToEndStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(ChatView view) {
            view.onMessageStatusChanged(this.event);
        }
    }

    public class OnInitToolbarCommand
            extends ViewCommand<ChatView> {

        /**
         * Receives the name parameter; the field names differ from the interface parameters but
         * keep their positions.
         */
        public final String userName;

        /**
         * Receives the rating as a primitive float, so it cannot be null.
         */
        public final float userRating;

        /**
         * The avatar reference passed as the third toolbar argument.
         */
        public final YMApiPhoto avatar;

        OnInitToolbarCommand(String userName, float userRating, YMApiPhoto avatar) {
            super("onInitToolbar", AddToEndStrategy.class);
            this.userName = userName;
            this.userRating = userRating;
            this.avatar = avatar;
        }

        @Override
        public void apply(ChatView view) {
            // Passes the values back in the interface's order: name, rating, avatar.
            view.onInitToolbar(this.userName, this.userRating, this.avatar);
        }
    }

    public class OnNewMessageCommand
            extends ViewCommand<ChatView> {

        /**
         * The message as given to onNewMessage.
         */
        public final YMApiMessage message;

        OnNewMessageCommand(YMApiMessage message) {
            super("onNewMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChatView view) {
            view.onNewMessage(this.message);
        }
    }

    /**
     * Payload-free command; every typing event adds one.
     */
    public class OnUserTypingCommand
            extends ViewCommand<ChatView> {
        OnUserTypingCommand() {
            super("onUserTyping", AddToEndStrategy.class);
        }

        @Override
        public void apply(ChatView view) {
            view.onUserTyping();
        }
    }

    public class OpenUserProfileCommand
            extends ViewCommand<ChatView> {

        /**
         * The user whose profile is reopened on replay.
         */
        public final YMApiUser user;

        OpenUserProfileCommand(YMApiUser user) {
            super("openUserProfile", AddToEndStrategy.class);
            this.user = user;
        }

        @Override
        public void apply(ChatView view) {
            // Calls the view directly, so no new command is queued.
            view.openUserProfile(this.user);
        }
    }
}
