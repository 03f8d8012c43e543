/*
 * Declares the login screen's callbacks: loading state and login result.
 */
package de.telvador.presentation.mvp.login;

import com.arellomobile.mvp.MvpView;

public interface LoginView extends MvpView {
    void isLoading(Boolean isLoading);

    void onLoginSuccess();

    void onLoginError();
}
