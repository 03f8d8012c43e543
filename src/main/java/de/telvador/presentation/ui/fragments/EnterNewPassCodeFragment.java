/*
 * Collects a confirmation code and a new password entered twice, and sends them with the email
 * from the fragment arguments to the users API's password-recovery confirm call. Hosting code
 * calls sendRequest with an ICalllBack. checkRules validates the fields and marks the first bad
 * one, and the request goes out only if every check passes. The response reaches the stored
 * callback: onComplete when the JSON status is true, onError with the error text when the request
 * fails.
 */
package de.telvador.presentation.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

public class EnterNewPassCodeFragment extends Fragment {

    /**
     * Key under which newInstabce stores the email in the arguments Bundle.
     */
    private static final String EMAIL = "email";

    @BindView(R.id.confirmation_code)
    EditText confirmationCode;
    @BindView(R.id.new_pass)
    EditText newPass;
    @BindView(R.id.re_new_pass)
    EditText reNewPass;
    @BindView(R.id.signup_text_info_1)
    TextView signupTextInfo1;

    Unbinder unbinder;
    private boolean active = false;

    private String email;
    private String code;
    private String password;

    /**
     * The callback from the latest sendRequest call; each call replaces it, so results of an
     * earlier request go to the newest callback.
     */
    private ICalllBack cb;

    /**
     * Keeping the email in arguments lets a fragment the system rebuilt read it again in
     * onCreateView.
     */
    public static EnterNewPassCodeFragment newInstabce(String email) {
        final EnterNewPassCodeFragment fragment = new EnterNewPassCodeFragment();
        Bundle args = new Bundle();
        args.putString(EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.new_pass_code, null, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // Without arguments the email stays null and is sent as such.
        if (args != null)
            email = args.getString(EMAIL);
        active = true;
        return view;
    }

    @Override
    public void onDestroy() {
        active = false;
        unbinder.unbind();
        super.onDestroy();
    }

    public interface ICalllBack {
        void onComplete();

        void onError(String error);
    }

    /**
     * Needs the bound views from onCreateView. When validation fails, the method returns without
     * calling either callback method.
     */
    public void sendRequest(ICalllBack cb) {
        this.cb = cb;
        if (checkRules())
            passwordEecoveryConfirm(confirmationCode.getText().toString(), reNewPass.getText().toString());
    }

    /**
     * Checks run in order and stop at the first failure: empty code, empty password, fewer than 6
     * characters, empty repeat, then a mismatch.
     */
    private boolean checkRules() {
        if (confirmationCode.getText().toString().isEmpty()) {
            confirmationCode.setError("");
            return false;
        }
        if (newPass.getText().toString().isEmpty()) {
            newPass.setError("");
            return false;
        }
        // Counts characters: "abcde" has length 5 and is rejected, while "abcdef" passes.
        if (newPass.getText().toString().length() < 6) {
            newPass.setError("Password must be at least 6 characters");
            return false;
        }
        if (reNewPass.getText().toString().isEmpty()) {
            reNewPass.setError("");
            return false;
        }
        // A mismatch marks both password fields, because the code cannot tell which one was
        // mistyped.
        if (!newPass.getText().toString().equals(reNewPass.getText().toString())) {
            newPass.setError(getString(R.string.err_repeat_pass));
            reNewPass.setError(getString(R.string.err_repeat_pass));
            return false;
        }
        return true;
    }

    /**
     * The password argument comes from the repeat field, which checkRules has already proved equal
     * to the first password field.
     */
    private void passwordEecoveryConfirm(String code, String password) {
        YMApi.users()
                .passwordEecoveryConfirm(YMParameters.from(
                        "code", code,
                        "email", email,
                        "password", password))
                .executeWithListener(new YMRequest.YMRequestListener() {

                    @Override
                    public void onComplete(YMResponse response) {
                        super.onComplete(response);
                        Log.d("Beta", "onComplete() called with: response = [" + response.json.toString() + "]");
                        // optBoolean gives false when status is missing or not a boolean; neither
                        // callback method runs in that case.
                        if (response.json.optBoolean("status"))
                            if (cb != null) cb.onComplete();
                    }

                    @Override
                    public void onError(YMError error) {
                        super.onError(error);
                        if (cb != null) cb.onError(error.toString());
                    }
                });
    }
}
