/*
 * Shows a grid of photos from PhotoModel entries, each loaded from its URL with Glide and cached
 * on disk. setImage swaps in a new list and redraws every row. A tap on any row calls the
 * ItemListener with the bound photo, its ImageView and the current adapter position.
 */
package de.telvador.presentation.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.telvador.R;
import de.telvador.data.cache.image.GlideApp;
import de.telvador.data.net.sdk.api.model.PhotoModel;

import java.util.ArrayList;

public class PhotCertifAdapter extends RecyclerView.Adapter<PhotCertifAdapter.ViewHolder> {

    /**
     * Holds the caller's list, not a copy.
     */
    ArrayList<PhotoModel> mValues;
    Context mContext;
    protected ItemListener mListener;

    public PhotCertifAdapter(Context context, ArrayList<PhotoModel> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_imafe_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface ItemListener {
        /**
         * position comes from getAdapterPosition at tap time, so it can be
         * RecyclerView.NO_POSITION (-1) while the list is being changed.
         */
        void onItemClick(PhotoModel item, ImageView photoCertificate, int position);
    }

    public void setImage(ArrayList<PhotoModel> values) {
        mValues = values;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoCertificate;

        PhotoModel item;

        public ViewHolder(View itemView) {
            super(itemView);

            // The listener is set once per holder; item is refreshed in setData, so a recycled
            // holder reports the photo it currently shows.
            itemView.setOnClickListener(this);
            photoCertificate = itemView.findViewById(R.id.photo_sertificate);
        }

        public void setData(PhotoModel item) {
            this.item = item;
            GlideApp.with(mContext)
                    .load(item.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoCertificate);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) mListener.onItemClick(item, photoCertificate, getAdapterPosition());
        }
    }
}
