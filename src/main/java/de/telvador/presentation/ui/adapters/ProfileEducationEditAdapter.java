/*
 * Renders an editable list of education entries in a RecyclerView. Each row shows a numbered
 * title, the entry name with an optional year range, and an icon chosen by the entry's validated
 * flag. setEducations swaps in a whole list and redraws every row. removeItem and restoreItem edit
 * that same list in place with per-item notifications, so a removed entry can be put back at its
 * old index. Row taps pass the entry under the tap to an optional listener, and getData returns
 * the list object being rendered.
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
import de.telvador.presentation.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileEducationEditAdapter extends RecyclerView.Adapter<ProfileEducationEditAdapter.ProfileEducationViewHolder> {
    Integer numViseble;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts empty so getItemCount returns 0 until setEducations is called.
     */
    private List<YMApiEducation> list = new ArrayList<>();
    private Context ctx;

    public ProfileEducationEditAdapter(Context context) {
        this.ctx = context;
    }

    public void setEducations(List<YMApiEducation> educations) {
        // Only the reference is stored, so removeItem and restoreItem change the caller's list
        // object as well.
        this.list = educations;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProfileEducationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the XML root layout params are not applied; the
        // next call sets full width and content height explicitly.
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_profile_education_edit, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new ProfileEducationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileEducationViewHolder holder, int position) {
        // Numbering is one-based: position 0 shows "#1", position 2 shows "#3".
        holder.titleEducation.setText(ctx.getString(R.string.education) + " #" + (position + 1));

        String date = "";

        // The year range appears only when dateFrom is positive: with both dates set it reads " /
        // <fromYear> - <toYear>", and with dateTo at 0 it ends in " - " with no end year.
        if (list.get(position).dateFrom > 0) {
            date = " / " + (list.get(position).dateFrom > 0 ? TimeUtils.longToYear(list.get(position).dateFrom) : "") + " - " +
                    (list.get(position).dateTo > 0 ? TimeUtils.longToYear(list.get(position).dateTo) : "");
        }

        // name must be non-null because equals is called on it; an empty name leaves only the date
        // part.
        holder.tvProfileEducation.setText((!list.get(position).name.equals("") ? list.get(position).name : "") + date);

        holder.ivCheckEducation.setImageDrawable(ContextCompat.getDrawable(ctx,
                list.get(position).isValidated ? R.drawable.ic_verified : R.drawable.ic_check));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so after
                // removeItem or restoreItem shift rows a tap still reaches the right entry;
                // NO_POSITION during removal is skipped.
                int currentPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(list.get(currentPosition));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void removeItem(int position) {
        // position must lie within the list; notifyItemRemoved lets RecyclerView animate just this
        // row instead of rebinding all.
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(YMApiEducation deletedItem, int position) {
        // Valid positions run from 0 to size inclusive, so an entry taken out by removeItem can be
        // reinserted at the same index.
        list.add(position, deletedItem);
        notifyItemInserted(position);
    }

    public List<YMApiEducation> getData() {
        // Returns the live list, not a copy, so callers see later removals and restores.
        return list;
    }

    class ProfileEducationViewHolder extends RecyclerView.ViewHolder {
        private TextView titleEducation;
        private TextView tvProfileEducation;

        private ImageView ivCheckEducation;

        ProfileEducationViewHolder(View itemView) {
            super(itemView);
            titleEducation = itemView.findViewById(R.id.title_profile_education);
            tvProfileEducation = itemView.findViewById(R.id.tvProfileEducation);
            ivCheckEducation = itemView.findViewById(R.id.ivCheckEducation);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(YMApiEducation education);
    }

}
