/*
 * Lists a profile's certificates for editing, with number, date and validation icon per row, and
 * passes row taps to an OnItemClickListener. removeItem and restoreItem change the list in place
 * and animate just that row, so a removal can be undone at the same index. getData exposes the
 * live list, including any such removals, to the caller.
 */
package de.telvador.presentation.ui.adapters;

import android.annotation.SuppressLint;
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
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileCertificationsEditAdapter extends RecyclerView.Adapter<ProfileCertificationsEditAdapter.CertificationsViewHolder> {


    private Context ctx;
    /**
     * Starts empty so the adapter can be attached before setCertificate; after that it is the
     * caller's list, which must allow remove and add for removeItem and restoreItem.
     */
    private List<YMApiCertificate> certificateList = new ArrayList<>();
    Integer numViseble;
    private OnItemClickListener onItemClickListener;


    class CertificationsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleCertificate;
        private TextView tvProfileCertificate;
        private ImageView ivCheckCertification;
        private TextView certifNum, certifDate;

        CertificationsViewHolder(View itemView) {
            super(itemView);
            titleCertificate = (TextView) itemView.findViewById(R.id.title_profile_certif_edit);
            tvProfileCertificate = (TextView) itemView.findViewById(R.id.tvProfileCertificate_edit);
            ivCheckCertification = itemView.findViewById(R.id.ivCheckCertification_edit);
            certifNum = itemView.findViewById(R.id.certif_num);
            certifDate = itemView.findViewById(R.id.certif_date);
        }
    }

    public ProfileCertificationsEditAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setCertificate(List<YMApiCertificate> list) {
        certificateList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CertificationsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CertificationsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_certification_edit, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CertificationsViewHolder holder, final int position) {
        holder.titleCertificate.setText(ctx.getString(R.string.certifications) + " #" + (position + 1));
        holder.tvProfileCertificate.setText(certificateList.get(position).title);
        holder.certifNum.setText(certificateList.get(position).number);
        // A date of 0 or less is taken as unset and shows as empty text.
        holder.certifDate.setText(certificateList.get(position).certificateDate > 0 ? TimeUtils.longToData(certificateList.get(position).certificateDate) : "");
        holder.ivCheckCertification.setImageDrawable(certificateList.get(position).isValidated ? ContextCompat.getDrawable(ctx, R.drawable.ic_verified) : ContextCompat.getDrawable(ctx, R.drawable.ic_check));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time instead of using the bound position, because removeItem and
                // restoreItem shift rows without rebinding them; NO_POSITION during such changes
                // is ignored, as is a tap with no listener set.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(certificateList.get(adapterPosition));
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return certificateList.size();
    }

    /**
     * position must lie within the list; the removed item is not kept here, so a caller who wants
     * to undo must hold it and pass it to restoreItem.
     */
    public void removeItem(int position) {
        certificateList.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(YMApiCertificate item, int position) {
        // Any index from 0 to size is accepted, so restoring at the index just removed puts the
        // row back where it was.
        certificateList.add(position, item);
        notifyItemInserted(position);
    }

    public List<YMApiCertificate> getData() {
        return certificateList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(YMApiCertificate item);
    }
}
