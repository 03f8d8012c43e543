/*
 * Lists a profile's education entries, one numbered row each with the name and a validation icon.
 * setEducations replaces the list and redraws all rows.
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
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiEducation;

import java.util.List;

public class ProfileEducationAdapter extends RecyclerView.Adapter<ProfileEducationAdapter.ProfileEducationViewHolder> {


    private Context ctx;
    /**
     * Null until setEducations runs; getItemCount reads it directly, so it must be set before the
     * RecyclerView asks for a count.
     */
    private List<YMApiEducation> list;
    Integer numViseble;

    class ProfileEducationViewHolder extends RecyclerView.ViewHolder {
        private TextView titleEducation;
        private TextView tvProfileEducation;
        private ImageView ivCheckEducation;

        ProfileEducationViewHolder(View itemView) {
            super(itemView);
            titleEducation = (TextView) itemView.findViewById(R.id.title_profile_education);
            tvProfileEducation = (TextView) itemView.findViewById(R.id.tvProfileEducation);
            ivCheckEducation = itemView.findViewById(R.id.ivCheckEducation);
        }
    }

    public ProfileEducationAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setEducations(List<YMApiEducation> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProfileEducationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProfileEducationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_education, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileEducationViewHolder holder, int position) {
        // Numbering starts at 1, so position 0 is labelled #1.
        holder.titleEducation.setText(ctx.getString(R.string.education) + " #" + (position + 1));
        // Either way the text is the name itself, an empty name giving empty text; name must be
        // non-null since equals is called on it.
        holder.tvProfileEducation.setText((!list.get(position).name.equals("") ? list.get(position).name : "") + "");
        // ic_verified for validated entries, ic_check otherwise, set on every bind so recycled
        // rows show the right icon.
        holder.ivCheckEducation.setImageDrawable(list.get(position).isValidated ? ContextCompat.getDrawable(ctx, R.drawable.ic_verified) : ContextCompat.getDrawable(ctx, R.drawable.ic_check));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
