/*
 * Email step of sign-up: a non-empty email set through setEmail takes precedence, otherwise
 * getEmail returns the text typed into the inflated field.
 */
package de.telvador.presentation.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import de.telvador.R;

public class SignupEmailFragment extends Fragment  {

    private View view;
    private String email;

    public SignupEmailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.signup_email, null);

        return view;
    }

    public String getEmail() {

        // A null or empty preset falls through to the field, so without a preset this must run
        // after onCreateView has assigned view.
        if (email != null && !email.isEmpty()) return email;

        EditText emailView = view.findViewById(R.id.signup_pass_edit);
        return emailView.getText().toString();
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
