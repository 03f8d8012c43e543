/*
 * Shows one card per YMApiFeedbackSkillList, each with the skill's icon, background colour and
 * title from Global, a euro price, and a nested two-column grid of its ratings. Each bind copies
 * the card's ratings into new YMApiRatingSkill objects and gives the nested list a fresh
 * SkillListRetingAdapter. Each card has a hide and a show button that collapse and expand that
 * grid. The adapter starts with an empty list until setSkills supplies one.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiFeedbackSkillList;
import de.telvador.data.net.sdk.api.model.YMApiRatingSkill;
import de.telvador.presentation.ui.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class SkillsAdapter extends RecyclerView.Adapter<SkillsAdapter.SkillsViewHolder> {
    Context mContext;
    private List<YMApiFeedbackSkillList> skills;
    /**
     * Written by every card's hide and show buttons, so it holds only the state of the card
     * toggled last, not one value per card.
     */
    boolean isShow = true;

    public SkillsAdapter(Context context) {
        mContext = context;
        skills = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and redraws every card; later edits to that list show only
     * after another notify.
     */
    public void setSkills(List<YMApiFeedbackSkillList> skills) {
        this.skills = skills;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public SkillsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skills_item, parent, false);
        return new SkillsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SkillsViewHolder holder, int position) {
        holder.bind(skills.get(position));
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    class SkillsViewHolder extends RecyclerView.ViewHolder {
        TextView cash;
        RecyclerView rvItemRating;
        TextView nameSkills;
        ImageView logo;
        ImageView hide, show;


        SkillsViewHolder(View view) {
            super(view);
            nameSkills = view.findViewById(R.id.itemSkillsSkillNameTv);
            cash = view.findViewById(R.id.itemSkillsSkillPriceTv);
            rvItemRating = view.findViewById(R.id.itemSkillsSkillRatingRv);
            logo = view.findViewById(R.id.itemSkillsSkillImageIv);
            hide = view.findViewById(R.id.hide);
            show = view.findViewById(R.id.show);
            // Only the hide button is visible at first; bind sets both buttons again for every
            // card.
            show.setVisibility(View.GONE);
        }

        void bind(YMApiFeedbackSkillList cat) {
            // The skill id is the key for all three Global lookups below (icon, background
            // resource and subcategory title).
            int id = Integer.valueOf(cat.getSkillId());
            logo.setImageDrawable(Global.getDrawableCatIconTrueWhite(id));
            logo.setBackground(ContextCompat.getDrawable(mContext, Global.getDrawableCatBackground(id)));
            nameSkills.setText(Global.getSubcategoryTitle(id));
            // The price is appended to the euro sign as its plain string form, with no number
            // formatting applied here.
            cash.setText("\u20ac" + cat.getPrice());
            // Builds a separate list of new objects holding only title and rating, so the nested
            // adapter never holds the card's own rating objects.
            List<YMApiRatingSkill> item = new ArrayList<>();
            if (cat.getRatings().size() > 0) {
                for (int i = 0; i < cat.getRatings().size(); i++) {
                    YMApiRatingSkill ratingSkill = new YMApiRatingSkill();
                    ratingSkill.setTitle(cat.getRatings().get(i).getTitle());
                    ratingSkill.setRating(cat.getRatings().get(i).getRating());
                    item.add(ratingSkill);
                }
            }
            // rating skills
            SkillListRetingAdapter adapter = new SkillListRetingAdapter(mContext, item);
            // A new nested adapter and grid layout manager are attached on every bind, so a
            // recycled card shows only the current item's ratings, two per grid row.
            rvItemRating.setAdapter(adapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
            rvItemRating.setLayoutManager(gridLayoutManager);
            // A bound card starts expanded, even when its view was recycled from a collapsed one.
            rvItemRating.setVisibility(View.VISIBLE);
            show.setVisibility(View.GONE);
            hide.setVisibility(View.VISIBLE);

            // The listeners are replaced on each bind and capture this holder's views, so a tap
            // affects only the card it was made on.
            hide.setOnClickListener(v -> {
                isShow = false;
                rvItemRating.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
                hide.setVisibility(View.GONE);
            });

            show.setOnClickListener(v -> {
                isShow = true;
                rvItemRating.setVisibility(View.VISIBLE);
                show.setVisibility(View.GONE);
                hide.setVisibility(View.VISIBLE);
            });
        }


    }
}
