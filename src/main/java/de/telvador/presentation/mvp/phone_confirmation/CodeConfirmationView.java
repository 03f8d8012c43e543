/*
 * Callbacks the code-entry screen receives: its init phone and resend outcomes.
 */
package de.telvador.presentation.mvp.phone_confirmation;

public interface CodeConfirmationView {

    void onInit(String phone);

    void onResendComplete();

    void onResendError();
}
