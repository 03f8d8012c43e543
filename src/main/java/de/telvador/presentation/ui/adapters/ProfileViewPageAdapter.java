/*
 * Supplies a profile tab pager with up to three pages: main, reviews and skills, each built with
 * the shared presenter. TABS_COUNT decides how many pages the pager exposes. addSkillsTab and
 * removeSkillsTab switch it between 3 and 2, report the new count to the presenter, and call
 * notifyDataSetChanged so the pager reloads. titles always holds three entries, so with a count of
 * 2 the skills title is simply never requested.
 */
package de.telvador.presentation.ui.adapters;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.telvador.R;
import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter;
import de.telvador.presentation.ui.fragments.profileview.ProfileViewMainFragment;
import de.telvador.presentation.ui.fragments.profileview.ProfileViewReviewsFragment;
import de.telvador.presentation.ui.fragments.profileview.ProfileViewSkillsFragment;

import java.util.Arrays;
import java.util.List;

public class ProfileViewPageAdapter extends FragmentPagerAdapter {

    /**
     * Starts at 3, so the skills tab is visible until removeSkillsTab is called.
     */
    private int TABS_COUNT = 3;
    private MyProfileViewPresenter presenter;

    private List<Integer> titles = Arrays.asList(R.string.profile_tab_general, R.string.profile_tab_feedbacks, R.string.profile_tab_skills);
    private Resources resources;

    public ProfileViewPageAdapter(FragmentManager fm, MyProfileViewPresenter presenter, Resources resources) {
        super(fm);
        this.presenter = presenter;
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return ProfileViewMainFragment.getInstance(presenter);
            case 1:
                return ProfileViewReviewsFragment.getInstance(presenter);
            case 2:
                return ProfileViewSkillsFragment.getInstance(presenter);
            default:
                // Indexes outside 0 to 2 yield a blank Fragment rather than null.
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position maps straight into titles: 0 general, 1 feedbacks, 2 skills.
        return resources.getString(titles.get(position));
    }

    public void addSkillsTab() {
        TABS_COUNT = 3;
        // The presenter is told the new count before the pager is refreshed, so both agree when
        // the pages are rebuilt.
        presenter.setCountTab(TABS_COUNT);
        notifyDataSetChanged();
    }

    public void removeSkillsTab() {
        TABS_COUNT = 2;
        presenter.setCountTab(TABS_COUNT);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return TABS_COUNT;

    }

}
