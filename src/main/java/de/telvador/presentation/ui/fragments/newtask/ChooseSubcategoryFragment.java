/*
 * Lists the subcategories of the category chosen earlier in the TaskCategoryActivity host and
 * reports the picked one back to it. It reads the selected category id and list position from the
 * activity. It then loads the stored skill tree, falling back to the bundled copy when nothing is
 * stored, and takes the children at that position as rows. A category id of 0 shows a retry toast
 * and sends the host back to its first fragment. Any other id fills the list with an adapter whose
 * clicks call the host's setSubCategory.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.domain.CategoriesManager;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.activity.newtask.TaskCategoryActivity;
import de.telvador.presentation.ui.adapters.SubcategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseSubcategoryFragment extends Fragment {

    @BindView(R.id.list)
    RecyclerView list;

    Unbinder unbinder;
    ArrayList<Skills> allSkills;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ct_choose_subcategory, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Both casts require the host to be a TaskCategoryActivity.
        int categoryId = ((TaskCategoryActivity) getActivity()).getSelectedCategory();
        int categoryPos = ((TaskCategoryActivity) getActivity()).getSelectedCategoryNum();
        allSkills = DataManager.readSkillsList();
        // Fall back to the bundled skills when none are stored
        if (allSkills==null||allSkills.size() == 0)
            allSkills =CategoriesManager.getInstance().readSkills(getResources());

        ArrayList subcategories = new ArrayList<>();
        // This lookup runs before the id check, so categoryPos must be a valid index into the
        // skill list even when categoryId is 0.
        List childSkillList=allSkills.get(categoryPos).getChildren();
        if (categoryId == 0){
            Toast.makeText(getActivity(), R.string.repeat_last_operation, Toast.LENGTH_SHORT).show();
          ((TaskCategoryActivity) getActivity()).showFragment(0);
        }else {
            SubcategoryAdapter adapter = new SubcategoryAdapter(childSkillList, id -> ((TaskCategoryActivity) getActivity()).setSubCategory(id));
            list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            list.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The bindings are released whenever the fragment's view is destroyed.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A single-method callback carrying a subcategory id, so it can be written as a lambda.
     */
    public interface OnSubCategoryClickListener {
        void onClick(int id);
    }
}
