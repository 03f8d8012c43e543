package de.telvador.presentation.mvp.phone_confirmation;

import com.arellomobile.mvp.MvpView;

/**
 * Main screen contract. Calls pass through ConfirmationView$$State, so a view attaching later
 * still receives them.
 */
public interface ConfirmationView extends MvpView {

    // first screen phone input
    void showPhoneScreen();

    // second screen sms code input
    void showCodeScreen();

    // shown before the code is sent to the given phone
    void showPreCodeAlert(String phone);

    // it calls when you get an error on confirmation code request
    void onRequestCodeError();

    // called when the code has been confirmed
    void onConfirmationComplete();
}
