/*
 * Declares the chat screen's callbacks, which a presenter reaches through ChatView$$State. Every
 * method returns void, so a call can be queued and replayed later without any result going back to
 * the caller.
 */
package de.telvador.presentation.mvp.chat;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.model.EventMessageStatus;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.data.net.sdk.api.model.YMApiUser;

public interface ChatView extends MvpView {

    void openUserProfile(YMApiUser user);

    void onUserTyping();

    void onNewMessage(YMApiMessage message);

    /**
     * Takes the three toolbar values in one call: name, rating, then avatar.
     */
    void onInitToolbar(String name, float rating, YMApiPhoto avatar);

    void onMessageStatusChanged(EventMessageStatus event);

    void onMessageSent(YMApiMessage message);

    void onMessageActionSent(YMApiMessage message);

    void onBackPressedInternal();

    void onHideKeyboard();

    void startMainActivityAfterDestroy();

    void onHistoryMessage(YMApiMessage message);

    void onLoadHistoryMessage(YMApiMessage message);

    void onCheckEmptyList();

    /**
     * Message parameters are YMApiMessage throughout, and status updates use EventMessageStatus.
     */
    void onAddMessage(YMApiMessage message);
}
