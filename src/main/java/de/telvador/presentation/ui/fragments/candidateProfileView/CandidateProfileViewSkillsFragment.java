/*
 * Shows a candidate's skills in a vertical list filled by a shared CandidateProfileViewPresenter.
 * getInstance stores the presenter and retains the instance, onCreateView finds the list, and
 * onViewCreated registers the fragment with the presenter, which later calls onSkillsLoaded.
 */
package de.telvador.presentation.ui.fragments.candidateProfileView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiFeedbackSkillList;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileSkillsPageView;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter;
import de.telvador.presentation.ui.adapters.SkillsAdapter;

import java.util.List;

public class CandidateProfileViewSkillsFragment extends Fragment implements CandidateProfileSkillsPageView {

    private RecyclerView skillslistView;
    private SkillsAdapter adapter;
    /**
     * Present only when the fragment is built through getInstance; without it onViewCreated
     * registers nowhere and the list stays empty.
     */
    private CandidateProfileViewPresenter presenter;

    public static CandidateProfileViewSkillsFragment getInstance(CandidateProfileViewPresenter presenter) {
        CandidateProfileViewSkillsFragment fragment = new CandidateProfileViewSkillsFragment();
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skills, container, false);
        skillslistView = view.findViewById(R.id.rv_list_skills);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) presenter.onSkillsPageCreated(this);
    }

    @Override
    public void onSkillsLoaded(List<YMApiFeedbackSkillList> skills) {

        // Every call replaces the layout manager and adapter, so earlier results are dropped; the
        // adapter receives the fragment's Context, and a null list leaves it empty.
        skillslistView.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false));

        adapter = new SkillsAdapter(getContext());
        skillslistView.setAdapter(adapter);
        if (skills != null)
            adapter.setSkills(skills);

    }

}
