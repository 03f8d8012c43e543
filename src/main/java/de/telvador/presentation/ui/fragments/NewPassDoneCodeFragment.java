/*
 * Shows the new_pass_done_code layout. Its only behaviour is that tapping the signup_call_me view
 * opens the password login screen through LoginByPassword.open and finishes the hosting activity.
 */
package de.telvador.presentation.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.telvador.R;
import de.telvador.presentation.ui.activity.LoginByPassword;

public class NewPassDoneCodeFragment extends Fragment {
    @BindView(R.id.signup_text_info_1) TextView signupTextInfo1;
    @BindView(R.id.signup_call_me) TextView signupCallMe;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * Set true when the view is created and false on destroy; it is not read in this class.
     */
    private boolean active;

    public static NewPassDoneCodeFragment newInstance() {
        return new NewPassDoneCodeFragment();
    }

    @Override
    public void onDestroy() {
        active = false;
        // The null check covers a destroy that happens without onCreateView ever running.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_pass_done_code, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        active = true;
        // The context is captured when the view is created. The click handler casts it to Activity
        // so it can finish it.
        final Context context = getActivity();
        signupCallMe.setOnClickListener(v -> {
            LoginByPassword.open(context);
            ((Activity) context).finish();
        });
        return rootView;
    }

}
