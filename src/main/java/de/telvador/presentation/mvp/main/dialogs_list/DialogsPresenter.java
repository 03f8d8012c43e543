/*
 * Drives the dialogs list screen: it loads up to 20 dialogs through GetDialogListUseCase, caches
 * the last non-empty result, and pushes lists, unread badges, loading flags and errors to
 * DialogsView through the view state. Loads are started by the first onViewCreated when logged in,
 * by loadShowFragment, by onRefresh, and by EventDialogsUpdated posts on the default EventBus. The
 * presenter joins that bus in onViewCreated and leaves it in onDestroy. A load not taken from
 * remote also fetches and stores message histories, and logout always ends by sending the view to
 * login.
 */
package de.telvador.presentation.mvp.main.dialogs_list;

import android.util.Log;

import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.model.EventDialogsUpdated;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.SaveMessages;
import de.telvador.domain.interactor.message.DeleteDialogUseCase;
import de.telvador.domain.interactor.message.GetDialogListUseCase;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DialogsPresenter extends MvpPresenter<DialogsView> {

    private static final int LIMIT = 20;
    /**
     * Makes onViewCreated start the initial load only on its first call.
     */
    private AtomicBoolean firstStart = new AtomicBoolean(true);
    /**
     * Last non-empty dialog list; it is null until a load returns a dialog, and an empty result
     * keeps the old list.
     */
    private List<YMApiDialog> dialogs;
    /**
     * Use-case Disposables pile up here with each load or delete and are disposed only in
     * onDestroy.
     */
    private List<Disposable> compositDisposable = new ArrayList<>();

    private Subscription loadMessagesSubscription;

    /**
     * Leaves the bus first so no reload event arrives during teardown, then cancels the history
     * request and every disposable.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (loadMessagesSubscription != null && ! loadMessagesSubscription.isUnsubscribed()) {
            loadMessagesSubscription.unsubscribe();
        }

        for (Disposable disposable : compositDisposable) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDialogsUpdated event) {
        loadDialogs(0, true, false);
    }

    public void onViewCreated() {
        if (firstStart.get()) {
            firstStart.set(false);

            if (YMSdk.isLoggedIn()) {
                loadDialogs(0, false, false);
            }
        }

        // Guarded because EventBus rejects registering the same subscriber twice, and this runs on
        // every view creation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void loadShowFragment() {
        if (YMSdk.isLoggedIn()) {
            loadDialogs(0, true, false);
        }
    }

    /**
     * On success the first cached dialog with the same id is removed and the list is sent again;
     * position is not used.
     */
    public void onDeleteDialog(YMApiDialog dialog, int position) {
        compositDisposable.add(
                new DeleteDialogUseCase().execute(dialog.id, () -> {
                    for (int i=0; i<dialogs.size(); i++) {
                        if (dialogs.get(i).id == dialog.id) {
                            dialogs.remove(i);
                            getViewState().onDialogsLoaded(dialogs);
                            break;
                        }
                    }
                },  throwable -> {
                    // Errors are read as "code | message" and split at most once: "403 | No access
                    // | retry" gives code "403" and message "No access | retry". Without the
                    // separator nothing is shown.
                    String[] errorList = throwable.getMessage().split(" \\| ", 2);
                    if (errorList.length > 1) {
                        String code = errorList[0];
                        String message = errorList[1];
                        getViewState().onDialodsError(code, message);
                    }
                }, loading -> getViewState().onLoading(loading)));
    }

    /**
     * Runs silent, so onLoading is never sent, and with fromRemote false, so message histories are
     * fetched as well.
     */
    public void onRefresh() {
        loadDialogs(0, false, true);
    }

    private void loadDialogs(int offset, boolean fromRemote, boolean silent) {
        compositDisposable.add(
                new GetDialogListUseCase().execute(LIMIT, offset, fromRemote, dialogs -> {
                    if (dialogs.size() > 0) {
                        this.dialogs = dialogs;

                        calculateBadges();

                        // loadMessages returns early while its previous request is still running,
                        // so later owners in this loop may get no fetch.
                        if (!fromRemote) {
                            for (int i = 0; i < dialogs.size(); i++) {
                                loadMessages(dialogs.get(i).owner.id);
                            }
                        }

                        getViewState().onDialogsLoaded(this.dialogs);
                    } else {
                        getViewState().onUpdateBadgeCount(0);
                        getViewState().onEmptyList();
                    }
                }, throwable -> {
                    String[] errorList = throwable.getMessage().split(" \\| ", 2);
                    if (errorList.length > 1) {
                        String code = errorList[0];
                        String message = errorList[1];
                        getViewState().onDialodsError(code, message);
                    }
                }, loading -> {
                    if (!silent) {
                        getViewState().onLoading(loading);
                    }
                }));
    }

    /**
     * Counts dialogs with any unread message, not the unread messages themselves: counts 3, 0 and
     * 1 give a badge of 2.
     */
    private void calculateBadges() {
        int count = 0;
        for (YMApiDialog dialog: dialogs) {
            if (dialog.unreadCount>0) {
                count++;
            }
        }
        getViewState().onUpdateBadgeCount(count);
    }

    private void loadMessages(long userId) {
        // Only one history request runs at a time; a call made while the last one is still active
        // is dropped.
        if (loadMessagesSubscription != null && ! loadMessagesSubscription.isUnsubscribed()) {
            return;
        }

        loadMessagesSubscription = YMApi.messages()
                .history(YMParameters.from("userId", userId, "limit", 40, "offset", 0)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.json.optBoolean("status")) {
                        JSONArray array = response.json.optJSONObject("data").optJSONArray("rows");
                        int len = array.length();
                        List<YMApiMessage> messages = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            YMApiMessage message = new YMApiMessage(array.optJSONObject(i));
                            // Each parsed row is tagged with the user whose history was requested,
                            // before saving.
                            message.owner_id = userId;
                            messages.add(message);
                        }
                        new SaveMessages(false, messages)
                                .execute()
                                .subscribe(aVoid -> {
                                }, throwable -> {
                                    Log.e("YESMAN", String.valueOf(throwable.getMessage()));
                                });
                    }
                }, (e) -> {
                    Log.e("YESMAN", String.valueOf(e.getMessage()));
                });
    }

    /**
     * Sends the stored FCM token with removeFromAll false; local logout and the switch to login
     * happen whether the server call succeeds or fails.
     */
    public void logout() {
        YMApi.users()
                .logout(YMParameters.from("removeFromAll", false, "deviceToken", DataManager.getInstance().getFcmToken()))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    YMSdk.logout();
                    getViewState().onLogin();
                }, throwable -> {
                    YMSdk.logout();
                    getViewState().onLogin();
                });
    }
}
