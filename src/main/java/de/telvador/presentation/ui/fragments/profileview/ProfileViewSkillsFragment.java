/*
 * Shows a profile's skill list with an empty-state placeholder and an add button. getInstance
 * stores the presenter, and onViewCreated registers through onSkillsPageCreated. The presenter
 * answers with onSkillsLoaded, onSkillsLoadedError or onSkillsLoadedEmpty. The placeholder starts
 * hidden, and only the empty callback can reveal it.
 */
package de.telvador.presentation.ui.fragments.profileview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiFeedbackSkillList;
import de.telvador.presentation.mvp.my_profile.MyProfileSkillsPageView;
import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter;
import de.telvador.presentation.ui.adapters.SkillsAdapter;

import java.util.List;

public class ProfileViewSkillsFragment extends Fragment implements MyProfileSkillsPageView {

    public static ProfileViewSkillsFragment getInstance(MyProfileViewPresenter presenter) {
        ProfileViewSkillsFragment fragment = new ProfileViewSkillsFragment();
        // Retained so the presenter field, which is not saved in the arguments, survives
        // configuration changes.
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }

    private RecyclerView skillsListView;
    private LinearLayout emptyList;
    private ImageView btnAddSkills;
    private MyProfileViewPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skills, container, false);

        skillsListView = (RecyclerView) view.findViewById(R.id.rv_list_skills);
        emptyList = (LinearLayout) view.findViewById(R.id.empty_list);
        btnAddSkills = (ImageView) view.findViewById(R.id.btn_add_skills);

        // Stays hidden until a presenter callback reports an empty list.
        emptyList.setVisibility(View.GONE);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(presenter != null)

            presenter.onSkillsPageCreated(this);
    }

    @Override
    public void onSkillsLoaded(List<YMApiFeedbackSkillList> skills) {
        skillsListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        SkillsAdapter adapter = new SkillsAdapter(getContext());
        skillsListView.setAdapter(adapter);

        // A null or empty list leaves a blank adapter and does not show the placeholder; that case
        // is left to onSkillsLoadedEmpty.
        if (skills != null && skills.size() > 0) {
            emptyList.setVisibility(View.GONE);
            adapter.setSkills(skills);
        }
    }

    @Override
    public void onSkillsLoadedError(String message) {
        // requireContext throws if the fragment is no longer attached when the error arrives.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSkillsLoadedEmpty(boolean edit) {
        // The add button gets its listener only here, so tapping it does nothing before an empty
        // result arrives.
        btnAddSkills.setOnClickListener(v -> presenter.onAddSkills());

        // When edit is false the placeholder stays hidden, so an empty list shows nothing at all.
        if (edit) {
            emptyList.setVisibility(View.VISIBLE);
        }
    }

}
