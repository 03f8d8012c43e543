/*
 * Runs the phone-confirmation code screen. It shows the number the presenter passes to onInit and
 * sends the typed code to the presenter when the confirm button is tapped. A "call me" link stays
 * hidden until a 15-second delay runs out. The presenter comes from getInstance or, for a fragment
 * the system rebuilt, from the hosting PhoneConfirmationActivity, and in both cases the fragment
 * registers itself as the presenter's code view before onCodeViewCreated is called. Resend results
 * come back through onResendComplete and onResendError, and the active flag stops the delayed
 * runnable and both callbacks from touching the link after onDestroy.
 */
package de.telvador.presentation.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.telvador.R;
import de.telvador.presentation.mvp.phone_confirmation.CodeConfirmationView;
import de.telvador.presentation.mvp.phone_confirmation.ConfirmationPresenter;
import de.telvador.presentation.ui.activity.PhoneConfirmationActivity;
import de.telvador.presentation.ui.utils.Global;

public class ConfirmationCodeFragment extends Fragment implements CodeConfirmationView, View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreateView through ConfirmationCodeFragment_ViewBinding, and
     * set back to null when the unbinder is released in onDestroy.
     */
    @BindView(R.id.signup_code_number)
    TextView signupCodeNumber;
    @BindView(R.id.signup_edit_code)
    EditText signupEditCode;
    @BindView(R.id.signup_text_info_1)
    TextView signupTextInfo1;
    @BindView(R.id.btn_confirm)
    AppCompatButton btnConfirm;
    @BindView(R.id.signup_text_info_2)
    TextView signupTextInfo2;
    @BindView(R.id.signup_call_me)
    TextView signupCallMe;

    /**
     * Comes from getInstance, or from the host activity when still null at onCreateView; clicks,
     * resend requests and onCodeViewCreated all go through it.
     */
    private ConfirmationPresenter presenter;

    /**
     * True from the end of view setup until onDestroy; the delayed runnable and both resend
     * callbacks check it so they leave the link alone once the fragment is destroyed.
     */
    private boolean active = false;

    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroy calls unbind on it to clear the
     * bound view fields.
     */
    Unbinder unbinder;

    /**
     * The presenter is put straight into a field, not into arguments. A fragment the system
     * rebuilds without it takes the screen's presenter in onCreateView.
     */
    public static ConfirmationCodeFragment getInstance(ConfirmationPresenter presenter) {
        final ConfirmationCodeFragment fragment = new ConfirmationCodeFragment();
        fragment.presenter = presenter;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilt has no presenter yet; onCreateView takes the screen's.
        if (presenter != null) {
            presenter.setCodeConfirmationView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null) {
            // The cast requires the host to be a PhoneConfirmationActivity; any other host throws
            // ClassCastException here.
            presenter = ((PhoneConfirmationActivity) requireActivity()).presenter;
            presenter.setCodeConfirmationView(this);
        }
        final View view = inflater.inflate(R.layout.fragment_confirm_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        signupCallMe.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The link starts hidden, and the posted runnable shows it 15000 ms later unless active
        // has turned false by then.
        signupCallMe.setVisibility(View.INVISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(showResend, 15000);
        active = true;
        // Called after binding so that a presenter answering at once, for example through onInit,
        // finds signupCodeNumber already bound.
        presenter.onCodeViewCreated();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Confirm passes the raw typed text to the presenter without any checks here. The call-me
        // branch hides the link first so it cannot be tapped again while the request runs.
        switch (view.getId()) {
            case R.id.btn_confirm:
                presenter.confirmCode(signupEditCode.getText().toString(), getContext());
                break;
            case R.id.signup_call_me:
                Global.setVisibilityAnimated(signupCallMe, View.INVISIBLE);
                presenter.acceptRequestCode(true);
                break;
        }
    }

    @Override
    public void onInit(String phone) {
        signupCodeNumber.setText(phone);
    }

    @Override
    public void onDestroy() {
        active = false;
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onResendComplete() {
        // On success the link stays hidden and a fresh 15-second timer starts, so the user waits
        // again before the next resend.
        if (active) {
            new Handler(Looper.getMainLooper()).postDelayed(showResend, 15000);
            Global.setVisibilityAnimated(signupCallMe, View.INVISIBLE);
        }
    }

    @Override
    public void onResendError() {
        // On failure the link is shown at once, so the user can retry without waiting for the
        // timer.
        if (active) {
            Global.setVisibilityAnimated(signupCallMe, View.VISIBLE);
        }
    }

    /**
     * Posted on the main looper by onCreateView and onResendComplete, so it touches the view on
     * the UI thread.
     */
    private final Runnable showResend = new Runnable() {
        @Override
        public void run() {
            if (active) {
                Global.setVisibilityAnimated(signupCallMe, View.VISIBLE);
            }
        }
    };
}
