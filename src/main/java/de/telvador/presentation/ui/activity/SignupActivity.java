package de.telvador.presentation.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tbruyelle.rxpermissions.RxPermissions;

import de.telvador.R;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMCallback;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.fragments.SingupProfileFragment;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.MyProgressDialog;

/**
 * Sign-up in two steps: the form (name, email, password, and gender and avatar in
 * SingupProfileFragment), then the code the server mails for the confirmation. After the
 * confirmation the user is signed in with the new email and password as in LoginByPassword, and
 * RESULT_OK goes back to LoginActivity. With "only_confirm" the screen starts at the code for the
 * "email" extra and only returns RESULT_OK, because there is no password to sign in with.
 */
public class SignupActivity extends AppCompatActivity {

    /**
     * Read by SingupProfileFragment before it opens the camera or the gallery.
     */
    public boolean permissionGaranted = false;

    private Toolbar toolbar;
    private LinearLayout signupForm;
    private LinearLayout confirmForm;
    private EditText nameView;
    private EditText emailView;
    private EditText passwordView;
    private EditText codeView;
    private TextView confirmInfo;
    private TextView resendView;
    private Button signupBtn;
    private Button confirmBtn;

    private SingupProfileFragment profileFragment;
    private MyProgressDialog progressDialog;
    private AlertDialog dialog;

    private boolean onlyConfirm = false;
    private String name;
    private String email;
    /**
     * Null with "only_confirm".
     */
    private String password;
    /**
     * Set while the avatar uploads before the sign-up; onUploadAvatarDone then sends it.
     */
    private boolean signupPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        initViews();

        onlyConfirm = getIntent().getBooleanExtra("only_confirm", false);
        email = getIntent().getStringExtra("email");

        if (onlyConfirm) {
            showConfirmStep();
        } else {
            if (email != null) emailView.setText(email);
            // A restored activity gets its fragment back from the fragment manager.
            profileFragment = (SingupProfileFragment) getSupportFragmentManager().findFragmentById(R.id.signup_profile_wrapper);
            if (profileFragment == null) {
                profileFragment = new SingupProfileFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.signup_profile_wrapper, profileFragment).commit();
            }
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The avatar needs the camera and the storage; the result is kept in permissionGaranted.
     */
    public void checkPermissions() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> permissionGaranted = granted, Throwable::printStackTrace);
    }

    public void showProgressDialog(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called by the fragment once the avatar has its photo id; a sign-up waiting for it goes out
     * now.
     */
    public void onUploadAvatarDone() {
        if (signupPending) {
            signupPending = false;
            sendSignup();
        }
    }

    public void showAlert(int title, int message) {
        showAlert(getString(title), getString(message));
    }

    /*Private func*/

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        signupForm = findViewById(R.id.signup_form);
        confirmForm = findViewById(R.id.signup_confirm_form);
        nameView = findViewById(R.id.signup_name);
        emailView = findViewById(R.id.signup_email);
        passwordView = findViewById(R.id.signup_password);
        codeView = findViewById(R.id.signup_confirm_code);
        confirmInfo = findViewById(R.id.signup_confirm_info);
        resendView = findViewById(R.id.signup_resend);
        signupBtn = findViewById(R.id.signup_btn);
        confirmBtn = findViewById(R.id.signup_confirm_btn);

        toolbar.setTitle(R.string.signup_btn);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new MyProgressDialog(this);
        progressDialog.setMessage(getString(R.string.label_loading));

        signupBtn.setOnClickListener(v -> onSignupClicked());
        confirmBtn.setOnClickListener(v -> onConfirmClicked());
        resendView.setOnClickListener(v -> resendCode());
    }

    private void onSignupClicked() {
        name = nameView.getText().toString().trim();
        email = emailView.getText().toString().trim();
        password = passwordView.getText().toString();

        if (name.isEmpty()) {
            showAlert(R.string.title_error, R.string.fields_empty);
            return;
        }
        if (email.isEmpty() || !Global.isValidEmail(email)) {
            showAlert(R.string.title_error, R.string.signup_invalid_email);
            return;
        }
        // At least 6 characters, as LoginByPassword asks.
        if (password.length() < 6) {
            showAlert(R.string.title_error, R.string.signup_pass_too_short);
            return;
        }

        // A chosen avatar that is not uploaded yet goes first; onUploadAvatarDone continues.
        if (profileFragment.hasPhoto() && !profileFragment.photoUploaded) {
            signupPending = true;
            profileFragment.uploadAvatar();
        } else {
            sendSignup();
        }
    }

    /**
     * user/signup with name, email, password, sex (1 male, 0 female, -1 not chosen) and, when an
     * avatar was uploaded, its photo id as images.
     */
    private void sendSignup() {
        YMParameters parameters = YMParameters.from(
                "name", name,
                "email", email,
                "password", password,
                "sex", profileFragment.getGender());
        if (profileFragment.photoUploaded) {
            parameters.put("images", String.valueOf(profileFragment.getPhotoId()));
        }

        showProgressDialog(getString(R.string.label_loading));
        YMApi.users().signup(parameters).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                hideProgressDialog();
                if (response.json.optBoolean("status")) {
                    showConfirmStep();
                } else {
                    showAlert(R.string.title_error, R.string.server_error);
                }
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                hideProgressDialog();
                showError(error);
            }
        });
    }

    private void showConfirmStep() {
        signupForm.setVisibility(View.GONE);
        confirmForm.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.signup_code_title);
        confirmInfo.setText(getString(R.string.signup_confirm_info, email));
    }

    /**
     * user/confirm with the email and the mailed code.
     */
    private void onConfirmClicked() {
        String code = codeView.getText().toString().trim();
        if (code.isEmpty()) {
            showAlert(R.string.title_error, R.string.fields_empty);
            return;
        }

        showProgressDialog(getString(R.string.label_loading));
        YMApi.users().confirm(YMParameters.from("email", email, "code", code)).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                if (response.json.optBoolean("status")) {
                    onConfirmed();
                } else {
                    hideProgressDialog();
                    showAlert(R.string.title_error, R.string.signup_code_wrong);
                }
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                hideProgressDialog();
                showError(error);
            }
        });
    }

    /**
     * Signs in through YMSdk.login, which stores the token, and writes the first-start flags as
     * LoginActivity does after an email sign-in, so YMSdk.isLoggedIn holds on return.
     */
    private void onConfirmed() {
        if (password == null) {
            hideProgressDialog();
            setResult(RESULT_OK);
            finish();
            return;
        }

        YMSdk.login(email, password, new YMCallback<YMAccessToken>() {
            @Override
            public void onResult(YMAccessToken accessToken) {
                hideProgressDialog();
                DataManager.setFirstStart();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(YMError error) {
                hideProgressDialog();
                showError(error);
            }
        });
    }

    /**
     * user/confirmation/resend mails a new code to the same email.
     */
    private void resendCode() {
        resendView.setEnabled(false);
        YMApi.users().confirmationResend(YMParameters.from("email", email)).executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                resendView.setEnabled(true);
                Toast.makeText(SignupActivity.this, R.string.signup_code_resent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                resendView.setEnabled(true);
                showError(error);
            }
        });
    }

    /**
     * An API error shows the server's text; anything else the general server error.
     */
    private void showError(YMError error) {
        if (error.apiError != null && error.apiError.errorMessage != null) {
            showAlert(getString(R.string.title_error), error.apiError.errorMessage);
        } else {
            showAlert(R.string.title_error, R.string.server_error);
        }
    }

    private void showAlert(String title, String message) {
        // Only one alert at a time; the OK button only dismisses it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.ok), (DialogInterface dialogInterface, int i) -> {
                })
                .create();
        dialog.show();
    }
}
