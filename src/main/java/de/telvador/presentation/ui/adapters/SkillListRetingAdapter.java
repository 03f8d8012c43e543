/*
 * Shows a list of YMApiRatingSkill entries as rows, each with a title, its rating followed by a
 * percent sign, and a progress bar set to the same rating. The list passed to the constructor is
 * kept by reference and read on each bind and count, so a caller that changes it must notify the
 * adapter.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiRatingSkill;

import java.util.List;

public class SkillListRetingAdapter extends RecyclerView.Adapter<SkillListRetingAdapter.ViewHolder> {
    List<YMApiRatingSkill> ratingSkills;

    Context mContext;

    public SkillListRetingAdapter(Context context, List<YMApiRatingSkill> ratingSkills) {
        this.ratingSkills = ratingSkills;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratings_skills, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the list, so the list must not shrink between the
        // count the RecyclerView last saw and this bind.
        holder.setData(ratingSkills.get(position));
    }

    @Override
    public int getItemCount() {
        return ratingSkills.size();
    }

    /**
     * Holds the three row views looked up once per inflated row; setData fills them again each
     * time the row is reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        YMApiRatingSkill item;
        ProgressBar prog;
        TextView rating, name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            prog = (ProgressBar) itemView.findViewById(R.id.prog_rating);
            rating = (TextView) itemView.findViewById(R.id.rating);
            name = (TextView) itemView.findViewById(R.id.name_rating);
        }

        public void setData(YMApiRatingSkill item){
            this.item = item;
            name.setText(item.getTitle());
            // One value feeds both views: a rating of 75 shows as "75%" and sets progress 75,
            // which fills three quarters of a bar with the default ProgressBar maximum of 100.
            rating.setText(item.getRating() + "%");
            prog.setProgress(item.getRating());
        }

    }
}
