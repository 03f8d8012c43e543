/*
 * Screen for a password-recovery code sent to an email address. It shows the email, requests a
 * recovery message as soon as its view is built, and lets the user type the code. The resend link
 * starts hidden and appears after six seconds or when a request fails; tapping it hides it again
 * and repeats the request. The active flag is set in onCreateView and cleared in onDestroy, so
 * late callbacks do not touch views after ButterKnife has unbound them. setEmail must be called
 * before the view is created, because onCreateView displays the email and sendRestore sends it.
 */
package de.telvador.presentation.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.presentation.ui.utils.Global;

public class RestorePassCodeFragment extends Fragment implements View.OnClickListener {


    Unbinder unbinder;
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
    private String email;

    /**
     * True only between onCreateView and onDestroy; the delayed runnable and the network callbacks
     * check it before touching signupCallMe.
     */
    private boolean active = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_code, null, false);
        unbinder = ButterKnife.bind(this, view);


        signupCodeNumber.setText(email);

        signupCallMe.setOnClickListener(this);
        signupCallMe.setVisibility(View.INVISIBLE);

        // Posts showResend to the main thread after 6 * 1000 = 6000 ms; the post is never
        // cancelled, so the runnable relies on active.
        new Handler(Looper.getMainLooper()).postDelayed(showResend, 6 * 1000);

        active = true;
        // A new recovery request goes out each time the view is created, not only on a tap.
        sendRestore();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_call_me:
                Global.setVisibilityAnimated(signupCallMe, View.INVISIBLE);
                sendRestore();
                break;
        }
    }

    private void sendRestore() {
        // Sends only the email; a successful reply is just logged, and an error shows the resend
        // link again if the screen is still active.
        YMApi.users().passwordRecovery(YMParameters.from("email", email)).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                Log.d("Beta", "onComplete() called with: response = [" + response.json.toString() + "]");
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                if (active) Global.setVisibilityAnimated(signupCallMe, View.VISIBLE);
            }
        });
    }

    /**
     * Returns the text as typed, without trimming; an empty field gives an empty string.
     */
    public String getCode() {
        return signupEditCode.getText().toString();
    }


    @Override
    public void onDestroy() {
        // Cleared before unbinding, so any callback that arrives afterwards skips the views that
        // are about to be nulled.
        active = false;
        unbinder.unbind();
        super.onDestroy();
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    private final Runnable showResend = new Runnable() {
        @Override
        public void run() {
            if (active) Global.setVisibilityAnimated(signupCallMe, View.VISIBLE);
        }
    };

    /**
     * Sends the email with the entered code.
     */
    public void sendCode() {
        // Sends the stored email with the current field text. The caller gets no result: success
        // is only logged, and failure reveals the resend link while the screen is active.
        YMApi.users().passwordEecoveryConfirm(YMParameters.from("email", email, "code", getCode())).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                Log.d("Beta", "onComplete() called with: response = [" + response.json.toString() + "]");
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                if (active) Global.setVisibilityAnimated(signupCallMe, View.VISIBLE);
            }
        });
    }
}
