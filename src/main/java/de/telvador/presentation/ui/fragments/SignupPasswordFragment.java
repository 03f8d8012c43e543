/*
 * Fragment without a layout of its own: onCreateView defers to Fragment's default, which returns
 * null for a fragment built with no layout id, so it shows no view.
 */
package de.telvador.presentation.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SignupPasswordFragment extends Fragment {
    public SignupPasswordFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }




}
