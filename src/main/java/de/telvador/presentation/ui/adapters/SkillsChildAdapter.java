/*
 * Shows the subcategory chips under one parent category and highlights the chip the user taps. A
 * tap moves focus to the chip; its focus listener paints it in the parent's colour (chosen by
 * idParent) and paints the chip losing focus back to the plain look, so the highlighted chip is
 * the focused one. The tap is then reported with the item and its position through an optional
 * OnItemClickListener. Rows whose skill id is 0 or less show a blank, unselected chip that reacts
 * to nothing.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.presentation.ui.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class SkillsChildAdapter extends RecyclerView.Adapter<SkillsChildAdapter.ViewHolder> {



    /**
     * The empty list is replaced by the constructor's argument, which is kept by reference.
     */
    List<YMApiSkillCategory> skillsChild = new ArrayList<>();
    Context mContext;
    /**
     * Chooses, through Global.getBackgroundSkill, the background a chip gets while it has focus.
     */
    int idParent;


    public SkillsChildAdapter(Context context, List<YMApiSkillCategory> skillsChild, int idParent) {
        this.skillsChild = skillsChild;
        this.idParent = idParent;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_category_edit, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Rows with an id of 0 or less are reset to an empty, unselected chip with no listeners.
        if (skillsChild.get(position).getSkillId() > 0) {
            holder.nameChildSkill.setText(Global.getSubcategoryTitle(skillsChild.get(position).getSkillId()));
            // A recycled row may still carry the focused look from another item, so every bind
            // starts from the unselected background and text colour.
            holder.chipChildSkill.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_skill_child_unchek));
            holder.nameChildSkill.setTextColor(ContextCompat.getColor(mContext, R.color.greyish_brown));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Focus, not a stored flag, marks the selection, so tapping another chip
                    // unhighlights this one through its own focus listener.
                    holder.chipChildSkill.requestFocus();

                    if (onItemClickListener != null) {
                        // Reports the position this row was bound at, read from the list at click
                        // time.
                        onItemClickListener.onItemClick(skillsChild.get(position), position);
                    }
                }
            });
            holder.chipChildSkill.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        holder.chipChildSkill.setBackground(ContextCompat.getDrawable(mContext, Global.getBackgroundSkill(idParent)));
                        holder.nameChildSkill.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else {
                        holder.chipChildSkill.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_skill_child_unchek));
                        holder.nameChildSkill.setTextColor(ContextCompat.getColor(mContext, R.color.greyish_brown));
                    }
                }
            });
        } else {
            holder.nameChildSkill.setText("");
            holder.chipChildSkill.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_skill_child_unchek));
            holder.nameChildSkill.setTextColor(ContextCompat.getColor(mContext, R.color.greyish_brown));
            holder.itemView.setOnClickListener(null);
            holder.chipChildSkill.setOnFocusChangeListener(null);
        }


    }

    private OnItemClickListener onItemClickListener;


    /**
     * Receives the tapped subcategory and the position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(YMApiSkillCategory item, int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return skillsChild.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout chipChildSkill;
        TextView nameChildSkill;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            chipChildSkill = itemView.findViewById(R.id.chip_child_skill);
            nameChildSkill = itemView.findViewById(R.id.name_child_skill);
            // Both flags let requestFocus succeed on a touch screen; without
            // focusable-in-touch-mode a tap would give the chip no focus and no highlight.
            itemView.setClickable(true);
            chipChildSkill.setFocusableInTouchMode(true);


        }
    }

    Boolean isactivePlaceFix, isactivePlaceHour;
    View indicatorFixedPrice, indicatorHourPrice;
    EditText newPrice;
    CardView placeFixedPrice, placeHourPrice;
    TextView titleParent, titleChild, priceChild;

    ImageView imgFix, imgHour;
}
