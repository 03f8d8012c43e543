package de.telvador.presentation.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.telvador.R;
import de.telvador.presentation.ui.fragments.taskLists.TaskListFindWorkFragment;
import de.telvador.presentation.ui.fragments.taskLists.TaskListMyTaskFragment;

/**
 * The two lists of the tasks tab: 0 the user's own tasks, 1 the tasks the user works on or has
 * responded to.
 */
public class MainTasksPagerAdapter extends FragmentPagerAdapter {

    private static final int TABS_COUNT = 2;

    /**
     * The order must match the cases in getItem.
     */
    private final int[] titles = {R.string.tab_my_tasks, R.string.tab_my_work};
    private final Context context;

    public MainTasksPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TaskListMyTaskFragment.getInstance();
            default:
                return TaskListFindWorkFragment.getInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titles[position]);
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }
}
