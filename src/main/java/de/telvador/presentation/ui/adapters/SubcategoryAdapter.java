/*
 * Shows the subcategories of one category in a RecyclerView. Each row is inflated from the
 * subcategory item layout. At bind time, the row's holder receives the subcategory at that
 * position together with the single listener shared by all rows.
 */
package de.telvador.presentation.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Child;
import de.telvador.presentation.ui.fragments.newtask.ChooseSubcategoryFragment;
import de.telvador.presentation.ui.holders.SubCategoryViewHolder;

import java.util.List;

/**
 * One row per subcategory of the chosen category; a tap passes the subcategory's id to the
 * listener.
 */
public class SubcategoryAdapter extends RecyclerView.Adapter<SubCategoryViewHolder> {

    /**
     * The list is kept as passed, not copied, and its size is the item count. After changing it,
     * call one of the adapter's notify methods, or the shown rows fall out of step.
     */
    private final List<Child> subcategories;
    private final ChooseSubcategoryFragment.OnSubCategoryClickListener listener;

    public SubcategoryAdapter(List<Child> subcategories, ChooseSubcategoryFragment.OnSubCategoryClickListener listener) {
        this.subcategories = subcategories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's own width and height params apply.
        return new SubCategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subcategory, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, int position) {
        holder.bind(subcategories.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return subcategories.size();
    }
}
