/*
 * Lists a profile's certificates read-only, one numbered row each with title, date and a
 * validation icon. setCertificate replaces the list and redraws all rows.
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
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.presentation.ui.utils.TimeUtils;

import java.util.List;

public class ProfileCertificationsAdapter extends RecyclerView.Adapter<ProfileCertificationsAdapter.CertificationsViewHolder> {


    /**
     * Used for the label string and icons in onBindViewHolder; rows are inflated with the parent's
     * context instead.
     */
    private Context ctx;
    /**
     * Stays null until setCertificate is called. Binding requires it to be set first; until then
     * getItemCount reports no rows.
     */
    private List<YMApiCertificate> certificateList;
    Integer numViseble;

    class CertificationsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleCertificate;
        private TextView tvProfileCertificate;
        private ImageView ivCheckCertification;

        CertificationsViewHolder(View itemView) {
            super(itemView);
            titleCertificate = (TextView) itemView.findViewById(R.id.title_profile_certif);
            tvProfileCertificate = (TextView) itemView.findViewById(R.id.tvProfileCertificate);
            ivCheckCertification = itemView.findViewById(R.id.ivCheckCertification);
        }
    }

    public ProfileCertificationsAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setCertificate(List<YMApiCertificate> list) {
        certificateList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CertificationsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CertificationsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_certification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CertificationsViewHolder holder, int position) {
        // Numbering counts from 1, so position 0 shows as #1 after the localized certifications
        // label.
        holder.titleCertificate.setText(ctx.getString(R.string.certifications) + " #" + (position + 1));
        // Title and formatted certificate date are joined by a single space.
        holder.tvProfileCertificate.setText(certificateList.get(position).title + " " + TimeUtils.longToData(certificateList.get(position).certificateDate));
        // Validated certificates get ic_verified, the rest ic_check; the drawable is set on every
        // bind, so a recycled row never keeps an earlier icon.
        holder.ivCheckCertification.setImageDrawable(certificateList.get(position).isValidated ? ContextCompat.getDrawable(ctx, R.drawable.ic_verified) : ContextCompat.getDrawable(ctx, R.drawable.ic_check));
    }

    @Override
    public int getItemCount() {
        return certificateList == null ? 0 : certificateList.size();
    }
}
