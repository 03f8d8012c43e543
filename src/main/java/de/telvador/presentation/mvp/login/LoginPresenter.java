package de.telvador.presentation.mvp.login;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.SaveUser;
import de.telvador.domain.interactor.auth.SendTokenToServerUseCase;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.LoginActivity;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter of the login page for the social sign-in. The email sign-in runs in LoginByPassword
 * and YMSdk.login; this one stores the token of a social sign-in the same way.
 */
@InjectViewState
public class LoginPresenter extends MvpPresenter<LoginView> {

    private Disposable socialDisposable = null;
    private boolean loading = false;

    /**
     * Called on every start of the page. A sign-in still running from before the page was made
     * again keeps its progress shown; otherwise the progress is hidden.
     */
    public void onLoginPageCreated(LoginActivity activity) {
        getViewState().isLoading(loading);
    }

    /**
     * Sends user/signin/social. SendTokenToServerUseCase hands its five strings on in this order
     * to SignInWithSocialBody(token, provider, device_id, device_token, device_model), whatever
     * its parameter names say, so the order here is the body's order.
     */
    public void loginWithSocial(String token, String provider, String deviceId, String deviceToken, String deviceModel) {
        if (socialDisposable != null && !socialDisposable.isDisposed()) {
            socialDisposable.dispose();
        }

        socialDisposable = new SendTokenToServerUseCase()
                .execute(token, provider, deviceId, deviceToken, deviceModel,
                        this::onSocialResponse,
                        e -> {
                            e.printStackTrace();
                            getViewState().onLoginError();
                        },
                        isLoading -> {
                            loading = isLoading;
                            getViewState().isLoading(isLoading);
                        });
    }

    @Override
    public void onDestroy() {
        if (socialDisposable != null && !socialDisposable.isDisposed()) {
            socialDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The reply has the shape of user/signin: status, data.token and data.user. The token is
     * stored through YMSdk.checkAndSetToken as YMSdk.login does, and the first-start flags are
     * written as after an email sign-in, so YMSdk.isLoggedIn holds afterwards.
     */
    private void onSocialResponse(JSONObject json) {
        JSONObject data = json.optBoolean("status") ? json.optJSONObject("data") : null;

        if (data == null || !data.has("token")) {
            getViewState().onLoginError();
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("access_token", data.optString("token"));

        // Without a user the token has no user id, as with the email sign-in.
        if (data.has("user")) {
            final YMApiUser user = new YMApiUser(data.optJSONObject("user"));
            new SaveUser(false, user, true).execute().subscribe(saved ->
                    DataManager.stringToPreferences("avatarUrl", user.photo.url), Throwable::printStackTrace);
            parameters.put("user_id", Long.toString(user.id));
            parameters.put("email", user.email);
        }

        YMSdk.CheckTokenResult result = YMSdk.checkAndSetToken(YesmanApplication.context, parameters);
        if (result.error != null) {
            getViewState().onLoginError();
        } else {
            DataManager.setFirstStart();
            getViewState().onLoginSuccess();
        }
    }
}
