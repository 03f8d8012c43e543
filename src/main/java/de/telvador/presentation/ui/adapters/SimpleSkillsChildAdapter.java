/*
 * Shows a list of skills as chips, each with a delete button. The chip text is the subcategory
 * title for the skill's category id. Entries whose category id is not positive show empty text and
 * no delete action. A delete tap only reports the skill and its position to an optional listener;
 * the adapter never removes the entry itself, so the caller must update the list, for example
 * through setSkills.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiSkills;
import de.telvador.presentation.ui.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class SimpleSkillsChildAdapter extends RecyclerView.Adapter<SimpleSkillsChildAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout chipChildSkill;
        TextView nameChildSkill;
        ImageView btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            chipChildSkill = itemView.findViewById(R.id.chip_child_skill);
            nameChildSkill = itemView.findViewById(R.id.name_child_skill);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }

    Context mContext;

    /**
     * The empty list is replaced by the constructor argument, which is stored by reference.
     */
    List<YMApiSkills> skills = new ArrayList<>();

    private SimpleSkillsChildAdapter.OnItemClickListener onItemClickListener;

    public SimpleSkillsChildAdapter(Context context, List<YMApiSkills> skills) {
        this.skills = skills;
        mContext = context;
    }

    public void setSkills(List<YMApiSkills> skills){
        this.skills = skills;
        notifyDataSetChanged();
    }

    @Override
    public SimpleSkillsChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_category_edit_simple, parent, false);

        SimpleSkillsChildAdapter.ViewHolder viewHolder = new SimpleSkillsChildAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleSkillsChildAdapter.ViewHolder holder, int position) {

        // Only positive category ids get a title and a delete action.
        if (skills.get(position).getCategoryId() > 0) {
            holder.nameChildSkill.setText(Global
                    .getSubcategoryTitle(skills.get(position).getCategoryId()));
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position passed is the one captured when this row was bound, not
                        // read at click time.
                        onItemClickListener.onItemClick(skills.get(position), position);
                    }
                }
            });
        } else {
            holder.nameChildSkill.setText("");
            // The click listener is removed so a recycled chip that once held a valid skill cannot
            // report a delete for this entry.
            holder.btnDelete.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    public void setOnItemClickListener(SimpleSkillsChildAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(YMApiSkills skills, int position);
    }

}
