/*
 * Hosts a two-step phone verification flow in a toolbar layout. ConfirmationPresenter drives the
 * flow through the ConfirmationView callbacks. These swap a phone-entry fragment and a code-entry
 * fragment into the same container. Before a code is requested, a dialog shows the number.
 * Accepting it opens a progress dialog, which stays up until the code screen appears or the
 * request fails. A finished confirmation returns RESULT_OK to the caller and closes the activity.
 */
package de.telvador.presentation.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.material.tabs.TabLayout;

import de.telvador.R;
import de.telvador.presentation.mvp.phone_confirmation.ConfirmationPresenter;
import de.telvador.presentation.mvp.phone_confirmation.ConfirmationView;
import de.telvador.presentation.ui.fragments.ConfirmationCodeFragment;
import de.telvador.presentation.ui.fragments.PhoneConfirmationFragment;
import de.telvador.presentation.ui.utils.MyProgressDialog;

public class PhoneConfirmationActivity extends CheckLanguageActivity implements
        ConfirmationView {

    @InjectPresenter
    public ConfirmationPresenter presenter;

    private MyProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_activity);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The shared toolbar layout carries tabs this screen does not use, so they are hidden.
        tabLayout.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setTitle("Phone verification");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs after the layout and toolbar are set up, so the presenter's first callback can
        // place its fragment into an existing container.
        presenter.onCreate();
    }

    /**
     * Maps 0 to the phone-entry fragment and 1 to the code-entry fragment, and hands the presenter
     * to both. Any other value leaves the container unchanged. replace removes whatever fragment
     * is there, so returning to step 0 shows a new phone screen.
     */
    private void showStep(int step) {
        Fragment fragment = null;
        switch (step) {
            case 0:
                fragment = PhoneConfirmationFragment.getInstance(presenter);
                break;
            case 1:
                fragment = ConfirmationCodeFragment.getInstance(presenter);
                break;
        }

        if (fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.fragment_wrapper, fragment, null)
                    .commit();
        }
    }

    //back button at Toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow ends the activity without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showPhoneScreen() {
        showStep(0);
    }

    @Override
    public void showCodeScreen() {
        showStep(1);
        // Closes the progress dialog that was opened when the user accepted the number.
        hideProgressDialog();
    }

    @Override
    public void showPreCodeAlert(String phoneNumber) {
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_confirmation, null, false);
        TextView phoneNumberTv = customView.findViewById(R.id.input_phone);
        phoneNumberTv.setText(phoneNumber);

        // EDIT has no handler, so it only closes the dialog and leaves the phone screen in place
        // for editing.
        new MaterialDialog.Builder(this)
                .customView(customView, false)
                .positiveText("OK")
                .neutralText("EDIT")
                .onPositive((dialog, which) -> {
                    // The spinner is shown before the request starts, so a fast error callback
                    // still finds a dialog to hide.
                    showProgressDialog(getString(R.string.send_confirmation));
                    presenter.acceptRequestCode(false);
                })
                .build()
                .show();
    }

    @Override
    public void onRequestCodeError() {
        hideProgressDialog();
    }

    @Override
    public void onConfirmationComplete() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void showProgressDialog(final String message) {
        // Dismisses any dialog still showing before creating a new one, so two spinners never
        // stack and the old one is not left open.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new MyProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        // Drops the reference after dismissing, so the dialog is not kept beyond the activity's
        // life.
        progressDialog = null;
        super.onDestroy();
    }
}
