/*
 * Supplies a fixed two-page tab pager for a profile. Page 0 is the main profile fragment and page
 * 1 the reviews fragment, and both are created with the same shared presenter. Tab titles are
 * resolved from string resources each time the pager asks for them. getCount always returns 2 and
 * titles has two entries, so getPageTitle is only valid for positions 0 and 1.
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

import java.util.Arrays;
import java.util.List;

public class ProfileEmployerViewPageAdapter extends FragmentPagerAdapter {

    /**
     * Never changed in this class, so the pager always shows two tabs.
     */
    private int TABS_COUNT = 2;
    private MyProfileViewPresenter presenter;

    private List<Integer> titles = Arrays.asList(R.string.profile_tab_general, R.string.profile_tab_feedbacks);
    private Resources resources;

    public ProfileEmployerViewPageAdapter(FragmentManager fm, MyProfileViewPresenter presenter, Resources resources) {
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
            default:
                // An index beyond the known tabs yields a blank Fragment rather than null.
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes titles directly: 0 gives the general tab string, 1 the feedbacks
        // string.
        return resources.getString(titles.get(position));
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

}
