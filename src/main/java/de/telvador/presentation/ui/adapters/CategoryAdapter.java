/*
 * Shows skill categories in a RecyclerView and remembers which one the user tapped. Each row gets
 * its icon and title from Global, looked up by the skill id. A tap stores the row's title, the
 * skill id and the row position in adapter fields, then asks the hosting TaskCategoryActivity to
 * show fragment 1. Callers read the choice back through getCategoryTag, getCategoryID and
 * getCategoryNum. The context passed in must be a TaskCategoryActivity, because the click handler
 * casts it.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import de.telvador.R;
import de.telvador.data.cache.image.GlideApp;
import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.presentation.ui.activity.newtask.TaskCategoryActivity;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.SvgSoftwareLayerSetter;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.SkillsViewHolder> {

    private List<Skills> skills;

    Context mContext;

    /**
     * Built once in the constructor for PictureDrawable results with a cross-fade and the
     * SvgSoftwareLayerSetter listener.
     */
    private RequestBuilder<PictureDrawable> requestBuilder;

    boolean isShow = true;

    /**
     * Selection state written only by the row click listener; until a row is tapped, the getters
     * return "", 0 and 0.
     */
    String categoryTag = "";

    int categoryID = 0;

    int positionCat = 0;

    public CategoryAdapter(Context context) {
        mContext = context;

        skills = new ArrayList<>();

        requestBuilder = GlideApp.with(mContext)
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new SvgSoftwareLayerSetter());
    }

    /**
     * The list is kept by reference and the whole list is redrawn; it must not be null, since
     * getItemCount calls size on it.
     */
    public void setSkills(List<Skills> skills) {
        this.skills = skills;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SkillsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Turns on AppCompat's process-wide flag for loading vector drawables from resources
        // before each row is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        return new SkillsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ct_choose_category_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SkillsViewHolder holder, int position) {
        holder.bind(skills.get(position), position);
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    public String getCategoryTag() {
        return categoryTag;
    }


    public int getCategoryID() {
        return categoryID;
    }

    /**
     * Returns the adapter position the tapped row had when it was bound, not a category id.
     */
    public int getCategoryNum() {
        return positionCat;
    }

    class SkillsViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView imgCategory;
        TextView nameSkills;
        LinearLayout llTag;

        SkillsViewHolder(View itemView) {
            super(itemView);

            imgCategory = itemView.findViewById(R.id.img_category);
            nameSkills = itemView.findViewById(R.id.name_category);
            llTag = itemView.findViewById(R.id.ll_tag);

        }

        void bind(Skills skills, int position) {
            // The title is parked in the view tag so the click listener can read it back later.
            llTag.setTag(skills.getTitle());
            Glide.with(mContext)
                    .load(Global.getDrawDrawableCatIcon(skills.getId()))
                    .into(imgCategory);

            nameSkills.setText(Global.getCategoryTitle(skills.getId()));


            // The lambda captures this row's skill and bind-time position, and each rebind
            // replaces it, so a recycled row always reports the item it currently shows.
            itemView.setOnClickListener(view -> {
                categoryTag = (String) llTag.getTag();
                categoryID = skills.getId();
                positionCat = position;
                ((TaskCategoryActivity) mContext).showFragment(1);
            });

        }
    }
}
