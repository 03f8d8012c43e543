/*
 * Runs a two-step phone verification. requestCode stores the number and asks the view to confirm
 * sending. acceptRequestCode then asks the server to send an SMS code, and confirmCode checks the
 * entered code and marks the user's phone as verified. Screen-level results go through the Moxy
 * view state. Resend results go straight to the registered CodeConfirmationView, and country
 * detection goes to the PhoneConfirmationView. The stored phone is shared by every request, so
 * requestCode must run before acceptRequestCode, confirmCode or onCodeViewCreated; each network
 * call runs on the io scheduler and delivers on the main thread.
 */
package de.telvador.presentation.mvp.phone_confirmation;

import android.Manifest;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.R;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.PermissionsUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@InjectViewState
public class ConfirmationPresenter extends MvpPresenter<ConfirmationView> {

    /**
     * Set only by requestCode and null until then; all later server calls send this value.
     */
    private String phone;
    /**
     * Set by the code screen. acceptRequestCode with again=true and onCodeViewCreated call it
     * without a null check, so it must be registered before either runs.
     */
    private CodeConfirmationView codeView;
    /**
     * Always null-checked before use, so country results are dropped when no phone view is
     * registered.
     */
    private PhoneConfirmationView phoneView;

    public void onCreate() {
        getViewState().showPhoneScreen();
    }

    public void setCodeConfirmationView(CodeConfirmationView codeView) {
        this.codeView = codeView;
    }

    public void setPhoneConfirmationView(PhoneConfirmationView phoneConfirmationView) {
        this.phoneView = phoneConfirmationView;
    }

    /**
     * The code is not sent yet; sending waits for acceptRequestCode after the user accepts the
     * alert.
     */
    public void requestCode(String phone) {
        this.phone = phone;

        getViewState().showPreCodeAlert(phone);
    }

    /**
     * again picks where the outcome goes. true reports to codeView as a resend from the code
     * screen. false goes to the view state, where success moves on to the code screen. A false
     * status and a failed request take the same error path.
     */
    public void acceptRequestCode(boolean again) {
        YMApi.users().sendPhoneCode(YMParameters.from("phone", phone))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A missing status counts as false, so it is treated as a failed send.
                    if (res.json.optBoolean("status", false)) {
                        if (again) {
                            codeView.onResendComplete();
                        } else {
                            getViewState().showCodeScreen();
                        }
                    } else {
                        if (again) {
                            codeView.onResendError();
                        } else {
                            getViewState().onRequestCodeError();
                        }
                    }
                }, err -> {
                    if (again) {
                        codeView.onResendError();
                    } else {
                        getViewState().onRequestCodeError();
                    }
                });
    }

    /**
     * context is used only to build the error dialog for a false status or a failed request.
     */
    public void confirmCode(String code, Context context) {
        YMApi.users().confirmPhoneCode(YMParameters.from("phone", phone, "code", code))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Only a true status proceeds. The phone flag is marked verified for the
                    // current user before completion is reported. A false status (a wrong code)
                    // shows the same alert as an error.
                    if (res.json.optBoolean("status")) {

                        // The "phone" flag is stored through the repository for the current
                        // token's user. onConfirmationComplete fires only after that update
                        // completes, so the screen never finishes before the flag is saved.
                        DataRepositoryImpl.getInstance().updateUserVerification(Long.valueOf(YMAccessToken.currentToken().userId), "phone", true)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    getViewState().onConfirmationComplete();
                                });
                    } else {
                        new MaterialDialog.Builder(context)
                                .title(R.string.error_phone_confirm_code)
                                .positiveText("OK")
                                .build()
                                .show();
                    }
                }, err -> new MaterialDialog.Builder(context)
                        .title(R.string.error_phone_confirm_code)
                        .positiveText("OK")
                        .build()
                        .show());
    }

    /**
     * Passes the stored phone to the code screen; it is null if requestCode never ran.
     */
    public void onCodeViewCreated() {
        codeView.onInit(phone);
    }

    public void onPhoneViewCreated() {
        // Without fine location permission nothing happens, and the phone view never receives
        // onCountryLoaded.
        if (PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            GeoUtils.getLastLocation()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(location -> {
                        // Example: a null last location, or coordinates getCountryCodeFrom cannot
                        // map, both end with "DE".
                        String countryCode = null;
                        if (location != null) {
                            countryCode = GeoUtils.getCountryCodeFrom(location.getLatitude(), location.getLongitude());
                        }

                        if (countryCode == null) {
                            countryCode = "DE";
                        }

                        if (phoneView != null) {
                            phoneView.onCountryLoaded(countryCode);
                        }
                    }, err -> {
                        // A failed lookup falls back to DE as well.
                        if (phoneView != null) {
                            phoneView.onCountryLoaded("DE");
                        }
                    });
        }
    }
}
