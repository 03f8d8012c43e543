/*
 * Hosts the task tabs: a ViewPager backed by MainTasksPagerAdapter, with a TabLayout bound to it.
 * While its view exists on Lollipop and later, it switches the activity's status bar to
 * colorPrimary. It saves the earlier color first, and onDestroyView restores that color and the
 * translucent status flag.
 */
package de.telvador.presentation.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.telvador.R;
import de.telvador.presentation.ui.adapters.MainTasksPagerAdapter;

public class TaskListFragmentNew extends Fragment {

    public static TaskListFragmentNew newInstance() {
        TaskListFragmentNew fragment = new TaskListFragmentNew();
        return fragment;
    }

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Color saved before the change so onDestroyView can restore it; window is the activity window
     * it belongs to.
     */
    int statusBarColor;
    Window window;

    public TaskListFragmentNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_tasks, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getActivity().getWindow();
            // Read before setStatusBarColor, so the earlier color, not colorPrimary, is kept for
            // restoring.
            statusBarColor = window.getStatusBarColor();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }

        viewPager = (ViewPager) v.findViewById(R.id.pager_task);
        tabLayout = (TabLayout) v.findViewById(R.id.tabs);

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        return v;
    }

    /**
     * Applies the same change as onCreateView; whatever color is showing when it runs is what
     * onDestroyView will restore.
     */
    public void setupStatusBarColor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getActivity().getWindow();
            statusBarColor = window.getStatusBarColor();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
    }

    private void setupViewPager(ViewPager pager) {
        // The child fragment manager keeps the page fragments owned by this fragment, not by the
        // activity.
        MainTasksPagerAdapter adapter = new MainTasksPagerAdapter(getChildFragmentManager(), getContext());
        pager.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // window was assigned in onCreateView under the same version check, so it is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Only calls super; there is nothing extra to release on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
