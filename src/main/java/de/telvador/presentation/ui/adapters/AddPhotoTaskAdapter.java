/*
 * Backs a RecyclerView of task photos. Items are YMApiPhoto objects. One with a null url is drawn
 * as an "add photo" slot. One with a url is drawn as an image with a remove button, loaded through
 * ImageManager's Picasso when it starts with "http" and from a local file path otherwise. Pressing
 * remove first tells the OnPhotoDelete listener, if there is one, then drops the photo from the
 * list by id. Tapping a row reports the item, its image view and its position to the ItemListener.
 */
package de.telvador.presentation.ui.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;

import java.io.File;
import java.util.ArrayList;

public class AddPhotoTaskAdapter extends RecyclerView.Adapter<AddPhotoTaskAdapter.PhotoViewHolder> {

    ItemListener mListener;

    private ArrayList<YMApiPhoto> photosList = new ArrayList<>();

    private OnPhotoDelete onDeleteListener;

    /**
     * Appends at the end and redraws the whole list.
     */
    public void addItem(YMApiPhoto item) {
        photosList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * here after the next notify.
     */
    public void addList(ArrayList<YMApiPhoto> photos) {
        this.photosList = photos;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first photo whose id matches and animates just that index. Later duplicates
     * stay, and an unknown id changes nothing.
     */
    public void remove(int id) {
        for (int i = 0; i < photosList.size(); i++) {
            if (photosList.get(i).id == id) {
                photosList.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return photosList.size();
    }

    public AddPhotoTaskAdapter(ItemListener itemListener) {
        mListener = itemListener;
    }

    public AddPhotoTaskAdapter(ArrayList<YMApiPhoto> photo, ItemListener itemListener) {
        mListener = itemListener;
        photosList = photo;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // Inflating with a null parent drops the layout params from the XML, so the row width and
        // height are set explicitly just below.
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_add_photo_task, null, false);

        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new PhotoViewHolder(view, onDeleteListener, this);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        holder.bind(photosList.get(position));
    }

    public interface OnPhotoDelete {
        void onDelete(int photoId);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout placePhotoAdd;
        ImageView photoTask, btnRemove;
        YMApiPhoto item;

        private AddPhotoTaskAdapter parent;
        private final OnPhotoDelete onDeleteListener;

        public PhotoViewHolder(final View itemView, final OnPhotoDelete onDeleteListener, final AddPhotoTaskAdapter parent) {
            super(itemView);
            this.parent = parent;
            btnRemove = (ImageView) itemView.findViewById(R.id.btn_remove);
            photoTask = (ImageView) itemView.findViewById(R.id.photo_task);
            placePhotoAdd = (RelativeLayout) itemView.findViewById(R.id.place_photo_add);
            itemView.setOnClickListener(this);
            this.onDeleteListener = onDeleteListener;

            // The remove button starts hidden; bind shows it only for photos that have a url.
            photoTask.setScaleType(ImageView.ScaleType.CENTER_CROP);

            btnRemove.setVisibility(View.GONE);
        }

        public void bind(YMApiPhoto item) {
            this.item = item;
            // A null url marks the placeholder slot used to add a new photo.
            if (item.url != null) {
                photoTask.setVisibility(View.VISIBLE);
                btnRemove.setVisibility(View.VISIBLE);
                placePhotoAdd.setVisibility(View.GONE);
                // The "http" prefix also matches https; any other string is treated as a file
                // path, for example a camera file not yet uploaded.
                if (item.url.startsWith("http")) {
                    ImageManager.getInstance()
                            .getPicassoPhotos()
                            .load(item.url)
                            .placeholder(R.color.colorDevider)
                            .into(photoTask);
                } else {
                    Picasso.get().load(Uri.fromFile(new File(item.url)))
                            .placeholder(R.color.colorDevider)
                            .into(photoTask);
                }
                // The click handler is set again on every bind, because a recycled holder may now
                // show a different photo. The delete callback runs before the local removal.
                btnRemove.setOnClickListener(view -> {
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete(item.id);
                    }
                    parent.remove(item.id);
                });
            } else {
                placePhotoAdd.setVisibility(View.VISIBLE);
                btnRemove.setVisibility(View.GONE);
                photoTask.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(final View view) {
            if (AddPhotoTaskAdapter.this.mListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is clicked
                // while its adapter position is not known.
                AddPhotoTaskAdapter.this.mListener.onItemClick(item, photoTask, getAdapterPosition());
            }
        }
    }

    public interface ItemListener {
        void onItemClick(YMApiPhoto item, ImageView poster, int position);
    }

    public ArrayList<YMApiPhoto> getPhotos() {
        return photosList;
    }

    /**
     * A null response is ignored, so the current list stays; otherwise the given list is adopted
     * as is.
     */
    public void setPhotos(ArrayList<YMApiPhoto> response) {
        if (response != null) {
            this.photosList = response;
            notifyDataSetChanged();
        }
    }

}
