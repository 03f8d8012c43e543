/*
 * Shows the user's dialogs in a pull-to-refresh RecyclerView and reacts to DialogsView callbacks
 * from the DialogsPresenter that Moxy injects. onViewCreated starts the first load, and results
 * arrive as onDialogsLoaded, onEmptyList, onDialodsError, onLoading and onUpdateBadgeCount. A long
 * press opens a confirmation dialog, and its OK button hands the item and its position to the
 * presenter for deletion. A permission error logs the user out. onLogin opens LoginActivity with
 * request code 118, and an OK result there reloads the list.
 */
package de.telvador.presentation.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.mvp.main.dialogs_list.DialogsPresenter;
import de.telvador.presentation.mvp.main.dialogs_list.DialogsView;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.MainActivity;
import de.telvador.presentation.ui.adapters.DialogsAdapter;

import java.util.List;

public class DialogsFragment extends MvpAppCompatFragment implements DialogsView {

    private DialogsAdapter adapter;
    /**
     * The confirmation dialog opened by the latest long press; both button handlers dismiss it
     * through this field.
     */
    private Dialog deleteDialog;
    private Unbinder unbinder;
    /**
     * Set on a long press and cleared only by unselectDialogs; outside callers read it through
     * isDialogSelected.
     */
    private boolean isSelected = false;

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.swipe)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.empty)
    TextView empty;

    /**
     * Injected by Moxy through DialogsFragment$$PresentersBinder before the view is created.
     */
    @InjectPresenter
    DialogsPresenter presenter;
    @BindView(R.id.progress)
    RelativeLayout progressView;

    public static DialogsFragment newInstance() {
        return new DialogsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dialogs, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new DialogsAdapter();
        adapter.setLongClickListener((dialog, position) -> onLongClicked(dialog, position));
        setupStatusBarColor();
        RecyclerView.LayoutParams layoutParams
                = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.generateLayoutParams(layoutParams);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // The swipe asks the presenter for fresh data; onDialogsLoaded, onEmptyList or
        // onDialodsError then stops the spinner.
        refreshLayout.setOnRefreshListener(() -> presenter.onRefresh());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound by now, so the presenter's first results can be shown right away.
        presenter.onViewCreated();
    }

    @Override
    public void onEmptyList() {
        list.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDialogsLoaded(List<YMApiDialog> dialogs) {
        empty.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        adapter.setDialogs(dialogs);
        adapter.unselectItem();
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDialodsError(String code, String message) {
        refreshLayout.setRefreshing(false);
        // A null code becomes "" so the string switch does not throw NullPointerException. Any
        // code other than USER_HAS_NOT_PERMISSION only stops the spinner.
        switch (code != null ? code : "") {
            case "USER_HAS_NOT_PERMISSION":
                Log.d("NOT_PERMISSION", "dialog chat");
                // Uses the application context, so the toast does not depend on this fragment
                // being attached.
                Toast.makeText(YesmanApplication.context, R.string.login_request_lable, Toast.LENGTH_SHORT).show();
                presenter.logout();
                break;
        }
    }

    @Override
    public void onLogin() {
        final Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("next_activity", "dialogs_chat");
        // Request code 118 is matched in onActivityResult to reload after a successful login.
        startActivityForResult(intent, 118);
    }

    @Override
    public void onLoading(boolean state) {
        if (state) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login for request 118 reruns the presenter's first load; every other
        // result goes to the default handling.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            presenter.onViewCreated();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUpdateBadgeCount(int badgeCount) {
        MainActivity.updateDialogsCounter(badgeCount);
    }

    @Override
    public void onDestroyView() {
        // Releases only the view bindings; the adapter and the presenter stay with the fragment.
        unbinder.unbind();
        super.onDestroyView();
    }

    public void setupStatusBarColor() {
        // Window.setStatusBarColor exists from API 21 (LOLLIPOP) on, so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.transparent_half));
        }
    }

    public boolean isDialogSelected() {
        return isSelected;
    }

    /**
     * Clears both this flag and the adapter's highlight, so the fragment and the list agree on the
     * selection.
     */
    public void unselectDialogs() {
        isSelected = false;
        adapter.unselectItem();
    }

    public void loadDialogs() {
        presenter.loadShowFragment();
    }

    private void onLongClicked(YMApiDialog dialog, int position) {
        isSelected = true;
        // The dialog cannot be cancelled, so only its two buttons close it. Cancel also removes
        // the highlight in the adapter.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
        alertDialogBuilder.setTitle(getString(R.string.dialogs_delete_title));
        alertDialogBuilder
                .setMessage(getString(R.string.dialogs_delete_message, dialog.owner.name))
                .setPositiveButton(getString(R.string.mdtp_ok), (dialog1, which) -> deleteDialog(dialog, position))
                .setNegativeButton(getString(R.string.mdtp_cancel), (dialog1, which) -> {
                    deleteDialog.dismiss();
                    adapter.unselectItem();
                });
        alertDialogBuilder.setCancelable(false);

        deleteDialog = alertDialogBuilder.create();
        deleteDialog.show();
    }

    /**
     * Dismisses the confirmation dialog first, then passes the item and its adapter position to
     * the presenter for removal.
     */
    private void deleteDialog(YMApiDialog dialog, int position) {
        deleteDialog.dismiss();
        presenter.onDeleteDialog(dialog, position);
    }
}
