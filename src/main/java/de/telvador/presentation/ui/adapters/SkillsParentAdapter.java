/*
 * Shows the top-level skill categories as icon tiles with titles and reports the tapped one. A tap
 * moves focus to the tile's image; its focus listener swaps in the white icon and the category
 * background, and swaps the default icon and selector background back when focus leaves, so the
 * highlighted tile is the focused one. The item and its bound position then go to an optional
 * OnItemClickListener. Rows whose skill id is 0 or less show no title or icon and have no
 * listeners.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.widget.CheckableImageView;

import java.util.List;

public class SkillsParentAdapter extends RecyclerView.Adapter<SkillsParentAdapter.ViewHolder> {

    Context mContext;

    List<YMApiSkillCategory> skillsParent;

    public SkillsParentAdapter(Context context, List<YMApiSkillCategory> skillsParent) {
        this.skillsParent = skillsParent;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_parent_category_edit, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(skillsParent.get(position), position);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Receives the tapped category and the position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(YMApiSkillCategory item, int postion);
    }

    CheckableImageView placeHolder;

    @Override
    public int getItemCount() {
        return skillsParent.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckableImageView parentSkill;
        TextView nameSkills;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentSkill = (CheckableImageView) itemView.findViewById(R.id.parent_skill);
            nameSkills = (TextView) itemView.findViewById(R.id.name_skills);
            // Without this, requestFocus on a tap would fail on a touch screen and the tile would
            // never be highlighted.
            parentSkill.setFocusableInTouchMode(true);
        }

        public void setData(final YMApiSkillCategory item, final int position) {

            // Only real categories get an icon and listeners.
            if (item.getSkillId() > 0) {
                this.nameSkills.setText(item.getTitle());
                // Each bind starts from the unfocused look, since a recycled row may still show
                // another category's highlight.
                parentSkill.setImageDrawable(Global.getDrawableCatIconDef(item.getSkillId()));
                parentSkill.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cat_drill_selector));


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Focus drives the highlight, so tapping another tile returns this one to
                        // its default icon through its focus listener.
                        parentSkill.requestFocus();
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item, position);
                        }
                    }
                });
                parentSkill.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            // The focused look uses the white icon and the category background,
                            // both looked up by the skill id of the list entry at the bound
                            // position.
                            parentSkill.setImageDrawable(Global.getDrawableCatIconTrueWhite(skillsParent.get(position).getSkillId()));
                            parentSkill.setBackground(ContextCompat.getDrawable(mContext, Global.getDrawableCatBackground(skillsParent.get(position).getSkillId())));
                        } else {
                            parentSkill.setImageDrawable(Global.getDrawableCatIconDef(item.getSkillId()));
                            parentSkill.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cat_drill_selector));
                        }
                    }
                });
            } else {
                // Clearing both listeners keeps a recycled blank row from reacting with the
                // listeners of the category it showed before.
                this.nameSkills.setText(null);
                parentSkill.setImageDrawable(null);
                itemView.setOnClickListener(null);
                parentSkill.setOnFocusChangeListener(null);
            }

        }


    }
}
