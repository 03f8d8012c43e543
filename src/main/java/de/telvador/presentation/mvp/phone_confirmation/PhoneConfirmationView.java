/*
 * Callback that delivers the detected country code to the phone-entry screen.
 */
package de.telvador.presentation.mvp.phone_confirmation;

public interface PhoneConfirmationView {

    void onCountryLoaded(String country);
}
