/*
 * Supplies the three tabs of a candidate's profile: general info, feedbacks and skills. Each tab
 * fragment is created from the same CandidateProfileViewPresenter. Tab titles come from string
 * resources kept in the same order as the switch in getItem.
 */
package de.telvador.presentation.ui.adapters;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.telvador.R;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter;
import de.telvador.presentation.ui.fragments.candidateProfileView.CandidateProfileViewFeedbackFragment;
import de.telvador.presentation.ui.fragments.candidateProfileView.CandidateProfileViewInfoFragment;
import de.telvador.presentation.ui.fragments.candidateProfileView.CandidateProfileViewSkillsFragment;

import java.util.Arrays;
import java.util.List;

public class CandidateProfileViewPageAdapter extends FragmentPagerAdapter {


    /**
     * The count must match both the titles list size and the cases in getItem. getPageTitle
     * indexes titles directly, so a position of 3 or more would throw IndexOutOfBoundsException.
     */
    private int TABS_COUNT = 3;
    private CandidateProfileViewPresenter presenter;
    private Resources resources;
    private List<Integer> titles = Arrays.asList(R.string.profile_tab_general,
                                                 R.string.profile_tab_feedbacks,
                                                 R.string.profile_tab_skills);

    public CandidateProfileViewPageAdapter(FragmentManager fm, CandidateProfileViewPresenter presenter, Resources resources) {
        super(fm);

        this.presenter = presenter;
        this.resources = resources;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so each
     * presenter-backed fragment is normally built once per position.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return CandidateProfileViewInfoFragment.getInstance(presenter);
            case 1:
                return CandidateProfileViewFeedbackFragment.getInstance(presenter);
            case 2:
                return CandidateProfileViewSkillsFragment.getInstance(presenter);
            default:
                // Not reached while getCount returns 3.
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return resources.getString(titles.get(position));
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }
}
