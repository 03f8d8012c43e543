/*
 * Screen contract for the dialogs list: loading state, unread-dialog badge, list contents, empty
 * and error states, and navigation to login.
 */
package de.telvador.presentation.mvp.main.dialogs_list;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiDialog;

import java.util.List;

public interface DialogsView extends MvpView {
    void onLoading(boolean loading);

    void onUpdateBadgeCount(int count);

    void onDialogsLoaded(List<YMApiDialog> dialogs);

    void onEmptyList();

    void onDialodsError(String code, String message);

    void onLogin();
}
