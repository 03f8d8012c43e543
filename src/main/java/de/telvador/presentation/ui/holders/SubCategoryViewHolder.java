/*
 * Binds one subcategory row: a click reports the child's id to the listener, and the title is
 * looked up in Global by that id rather than taken from the child.
 */
package de.telvador.presentation.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Child;
import de.telvador.presentation.ui.fragments.newtask.ChooseSubcategoryFragment;
import de.telvador.presentation.ui.utils.Global;

public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

    private final View root;
    private final ImageView icon;
    private final TextView title;

    public SubCategoryViewHolder(View root) {
        super(root);
        this.root = root;
        title = root.findViewById(R.id.title);
        icon = root.findViewById(R.id.cat_icon);
    }

    public void bind(Child child, ChooseSubcategoryFragment.OnSubCategoryClickListener listener) {
        // The lambda captures this child, so each rebind replaces the listener for the recycled
        // row.
        root.setOnClickListener(v -> listener.onClick(child.getId()));
        title.setText(Global.getSubcategoryTitle(child.getId()));
    }
}
