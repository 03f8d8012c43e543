/*
 * Shows skill categories in a two-column grid for choosing one, then reports the chosen category's
 * tag, id and number by asking the CategoryAdapter. The list and adapter are built in
 * onCreateView, so the getters can only be used once the view exists.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.domain.CategoriesManager;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.adapters.CategoryAdapter;

import java.util.ArrayList;

public class ChooseCategoryFragment extends Fragment {

    private RecyclerView skillslistView;
    CategoryAdapter adapter;

    ArrayList<Skills> allSkills;


    private String selectedCategory;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ct_choose_category_new, container, false);
        skillslistView = view.findViewById(R.id.rv_category);

        skillslistView.setLayoutManager(new GridLayoutManager(getActivity(),2));

        // The adapter is filled from the DataManager list when that list is not null. Otherwise
        // it is filled from the bundled categories read through CategoriesManager.
        allSkills = DataManager.readSkillsList();
        adapter = new CategoryAdapter(getContext());
        skillslistView.setAdapter(adapter);

        // The fallback result is also stored in allSkills, so the field always holds the list the
        // adapter shows.
        if (allSkills != null)
            adapter.setSkills(allSkills);

        else adapter.setSkills(allSkills = CategoriesManager.getInstance().readSkills(getResources()));


        return view;
    }

    /**
     * Delegates to the adapter, which stays null until onCreateView has run.
     */
    public String getCategoryTag() {
        return adapter.getCategoryTag();
    }

    public int getCategoryID() {
        return adapter.getCategoryID();

    }
    public int getCategoryNum() {
        return adapter.getCategoryNum();

    }
}
