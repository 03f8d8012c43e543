/*
 * Shows an email-and-password sign-in screen. It binds its views, checks connectivity and the
 * input, then calls YMSdk.login and reacts to the callback. While a request runs, the login button
 * shows progress and the email, password and forgot-password controls are disabled. Success
 * finishes with RESULT_OK after a short delay. Failure re-enables the controls and either opens
 * SignupActivity for confirmation or shows an alert. A show/hide button toggles password masking,
 * and a keyboard listener hides a divider while the keyboard is open.
 */
package de.telvador.presentation.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dd.CircularProgressButton;

import de.telvador.R;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMCallback;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.widget.ConstrainedLinearLayout;
import de.telvador.presentation.ui.widget.XLinearLayout;
import de.telvador.presentation.ui.widget.XRelativeLayout;

public class LoginByPassword extends AppCompatActivity {

	/**
	 * Starts this screen with a plain intent, carrying no extras and not waiting for a result.
	 */
	public static void open(Context context) {
		context.startActivity(new Intent(context, LoginByPassword.class));
	}

	@BindView(R.id.space1)
	Space space1;
	@BindView(R.id.auth_logo)
	TextView authLogo;
	@BindView(R.id.space2)
	Space space2;
	@BindView(R.id.auth_login)
	EditText authLogin;
	@BindView(R.id.auth_pass)
	AppCompatEditText authPass;
	@BindView(R.id.auth_forgot)
	TextView authForgot;
	@BindView(R.id.auth_login_btn)
	CircularProgressButton authLoginBtn;
	@BindView(R.id.space3)
	Space space3;
	@BindView(R.id.divider)
	View divider;
	@BindView(R.id.auth_root)
	ConstrainedLinearLayout authRoot;
	@BindView(R.id.btn_close)
	ImageView btnClose;
	@BindView(R.id.root)
	XRelativeLayout root;
	@BindView(R.id.hide_show_pass)
	ImageButton hideShowPass;
	/**
	 * Tracks which input type the toggle applies next. It starts true, so the first tap switches
	 * the password field to the visible-password type.
	 */
	boolean isHidePass = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run after setContentView so every bound view can be found in the inflated layout.
		ButterKnife.bind(this);
		btnClose.setOnClickListener((view -> finish()));
		authLoginBtn.setOnClickListener(view -> {
			// Connectivity is checked before the input, so an offline user sees the connection
			// alert even when the email is invalid.
			if (checkInternetConnection(this)) {
				startLogin();
			} else {
				showAlert(getString(R.string.error_title_connection_error), getString(R.string.error_message_connection_error));
			}
		});

		hideShowPass.setOnClickListener(view -> {
			if (isHidePass) {
				authPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				// Changing the input type can move the cursor, so it is put back after the last
				// character.
				authPass.setSelection(authPass.getText().length());
				hideShowPass.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_visibility_off_white_24dp));
				isHidePass = false;
			} else {
				authPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				authPass.setSelection(authPass.getText().length());
				hideShowPass.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_visibility_off_white_24dp));
				isHidePass = true;
			}
		});

		authForgot.setOnClickListener((v) -> {
			RestoreActivity.open(this);
		});
		// The root layout reports keyboard open and close events to a listener that toggles the
		// divider.
		root.setOnKeyboardStateListener(new KeyboardStateChangeListener(divider));
	}


	/**
	 * Returns true only when a ConnectivityManager exists and it reports an active network that is
	 * both connected and available. Any missing piece yields false.
	 */
	private boolean checkInternetConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final boolean isInternetAvailable = manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected() && manager.getActiveNetworkInfo().isAvailable();
		return isInternetAvailable;
	}

	private void startLogin() {
		// The email is trimmed but the password is taken as typed, so surrounding spaces count
		// toward its length.
		String email = authLogin.getText().toString().trim();
		String password = authPass.getText().toString();

		if (email.isEmpty() || !Global.isValidEmail(email)) {
			showAlert(getString(R.string.title_error), getString(R.string.signup_invalid_email));
			return;
		}

		// Example: a five-character password shows the too-short alert, while six characters pass
		// to the login call.
		if (password.isEmpty() || password.length() < 6) {
			showAlert(getString(R.string.title_error), getString(R.string.signup_pass_too_short));
			return;
		}

		// Indeterminate mode makes the button spin. The controls stay disabled until onError
		// re-enables them or the activity finishes.
		authLoginBtn.setIndeterminateProgressMode(true);
		authLoginBtn.setProgress(50);
		authLogin.setEnabled(false);
		authPass.setEnabled(false);
		authForgot.setEnabled(false);
		YMSdk.login(email, password, new YMCallback<YMAccessToken>() {
			@Override
			public void onResult(YMAccessToken accessToken) {
				Log.d("Mira", "YMSdk.login onResult YMAccessToken received");
				authLoginBtn.setProgress(100);
				try {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null, so any failure while hiding the keyboard is
					// swallowed and does not stop the finish below.
					inputManager.hideSoftInputFromWindow(LoginByPassword.this.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception ignored) {
				}
				// The 600 ms delay keeps the completed button state on screen before the result is
				// set and the activity closes.
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
					Log.d("Mira", "YMSdk.login setResult(RESULT_OK);    finish() ");
					setResult(RESULT_OK);
					finish();
				}, 600);
			}

			@Override
			public void onError(YMError error) {
				// Controls are restored before branching, so every error path leaves the form
				// usable again.
				authLoginBtn.setProgress(0);
				authLogin.setEnabled(true);
				authPass.setEnabled(true);
				authForgot.setEnabled(true);
				Log.d("Mira", "YMSdk.login onError ");
				// Branches are tried in order. An API code asking for confirmation opens
				// SignupActivity in confirm-only mode with the email, under request code 111. Any
				// other API error shows the server's message. Otherwise the SDK's own errorCode
				// chooses between the parse alert and the generic server alert.
				if (error.apiError != null && error.apiError.errorCode.equals("USER_NEED_CONFIRMATION")) {
					Log.d("Mira", "YMSdk.login onError USER_NEED_CONFIRMATION ");
					Intent intent = new Intent(LoginByPassword.this, SignupActivity.class);
					intent.putExtra("only_confirm", true);
					intent.putExtra("email", email);
					startActivityForResult(intent, 111);
				} else if (error.apiError != null) {
					showAlert(getString(R.string.title_error), error.apiError.errorMessage);
				} else if (error.errorCode.equals("NOT_PARSE")) {
					Log.d("Mira", "YMSdk.login onError NOT_PARSE ");
					showAlert(getString(R.string.title_error), "Error get token. try ");
				} else {
					Log.d("Mira", "YMSdk.login onError server ");
					showAlert(getString(R.string.title_error), "Server Error ");
				}
			}
		});
	}


	private void showAlert(final String title, final String message) {
		// Each call builds and shows a new dialog, so repeated errors can stack alerts. The OK
		// button does nothing beyond the default dismissal.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(getString(android.R.string.ok), (DialogInterface dialogInterface, int i) -> {
		});
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	private class KeyboardStateChangeListener implements XLinearLayout.OnKeyboardStateChangeListener {
		private final View facebookDivider;

		KeyboardStateChangeListener(View facebookDivider) {
			this.facebookDivider = facebookDivider;
		}

		@Override
		public void onKeyboardStateChanged(boolean opened) {
			// Example: opened true gives GONE, so the divider disappears while the keyboard shows,
			// and closing the keyboard restores VISIBLE.
			int visibility = opened ? View.GONE : View.VISIBLE;

			Global.setVisibility(facebookDivider, visibility);
		}
	}
}
