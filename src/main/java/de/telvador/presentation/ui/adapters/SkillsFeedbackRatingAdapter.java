/*
 * Collects a feedback score per rated skill, one seek bar per YMApiRatingSkill. The constructor
 * builds a parallel list of ItemRatingSkill answers, one per skill in the same order, each
 * carrying the skill's rating id and starting at 0. Moving a seek bar writes its value into the
 * answer at that row's position, and getRatingSkills returns those answers.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.ItemRatingSkill;
import de.telvador.data.net.sdk.api.model.YMApiRatingSkill;

import java.util.ArrayList;
import java.util.List;

public class SkillsFeedbackRatingAdapter extends RecyclerView.Adapter<SkillsFeedbackRatingAdapter.ViewHolder> {
    ArrayList<YMApiRatingSkill> ratingSkills;
    /**
     * Same size and order as ratingSkills; position i in both lists refers to the same skill.
     */
    List<ItemRatingSkill> ratingFeedbackSkills;
    Context mContext;

    public SkillsFeedbackRatingAdapter(Context mContext, ArrayList<YMApiRatingSkill> ratingSkills) {
        this.ratingSkills = ratingSkills;
        this.ratingFeedbackSkills = init(ratingSkills);
        this.mContext = mContext;
    }

    /**
     * Creates one answer per rating skill, keyed by getRatingId, with every score set to 0; an
     * empty input gives an empty list.
     */
    public List<ItemRatingSkill> init(ArrayList<YMApiRatingSkill> ratingSkills){
        List<ItemRatingSkill> feedbackSkills = new ArrayList<>();
        for (int i = 0; i < ratingSkills.size(); i++) {
            ItemRatingSkill item = new ItemRatingSkill();
            item.setId(ratingSkills.get(i).getRatingId());
            item.setRating(0);
            feedbackSkills.add(item);
        }
        return feedbackSkills;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_feedback_rating, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The same position indexes both lists, which stay aligned because both come from one list
        // in the constructor.
        holder.setData(ratingSkills.get(position), ratingFeedbackSkills.get(position));
    }

    @Override
    public int getItemCount() {
        return ratingSkills.size();
    }

    /**
     * Returns the answer list edited by the seek bars, not the ratingSkills list shown as titles.
     */
    public List<ItemRatingSkill> getRatingSkills() {
        return ratingFeedbackSkills;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SeekBar sbRating;
        TextView ratingTxt, title;
        YMApiRatingSkill item;
        ItemRatingSkill feedbackItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sbRating = (SeekBar) itemView.findViewById(R.id.sb_skill_rating);
            ratingTxt = (TextView) itemView.findViewById(R.id.txt_skill_rating);
            title = (TextView) itemView.findViewById(R.id.title_skill_rating);
        }

        public void setData(YMApiRatingSkill item, ItemRatingSkill feedbackItemRating) {
            this.item = item;
            // Set before setProgress below because the listener from an earlier bind is still
            // attached and fires on that call; it writes to whatever feedbackItem holds, which is
            // already this row's answer and gets the same value.
            this.feedbackItem = feedbackItemRating;
            title.setText(item.getTitle());
            // Starting from the stored answer lets a recycled row show the score chosen earlier
            // instead of the previous row's.
            int rating = feedbackItemRating.getRating();
            ratingTxt.setText(String.valueOf(rating));
            sbRating.setProgress(rating);

            sbRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                    // The fromuser flag is ignored, so programmatic progress changes update the
                    // label and the answer as well.
                    ratingTxt.setText(String.valueOf(progress));
                    feedbackItem.setRating(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

    }
}
