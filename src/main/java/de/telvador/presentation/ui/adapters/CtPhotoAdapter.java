/*
 * Lists task photos, each with a delete button, and tracks whether all of them are uploaded. URLs
 * starting with "http" load through ImageManager's Picasso instance; any other value is treated as
 * a local file path. Pressing delete first reports the photo id to the optional OnPhotoDelete
 * listener, then removes the item from this adapter by id. addItem appends one photo, setPhotos
 * replaces the list, and remove moves itself onto the main thread when called from elsewhere.
 */
package de.telvador.presentation.ui.adapters;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;

import java.io.File;
import java.util.ArrayList;

public class CtPhotoAdapter extends RecyclerView.Adapter<CtPhotoAdapter.PhotoViewHolder> {

    /**
     * Static, so it holds the adapter explicitly in parent to remove its own photo.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final View btnDelete;
        private final ProgressBar progress;
        private final ImageView imageView;
        private final AppCompatCheckBox checkBox;
        private final OnPhotoDelete onDeleteListener;
        private CtPhotoAdapter parent;

        public PhotoViewHolder(View itemView, OnPhotoDelete onDeleteListener, CtPhotoAdapter parent) {
            super(itemView);

            this.parent = parent;
            this.onDeleteListener = onDeleteListener;

            imageView = itemView.findViewById(R.id.target);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkBox = itemView.findViewById(R.id.checkbox);
            // The shared item layout has a selection checkbox, which this list hides; the remove
            // button is shown instead.
            checkBox.setVisibility(View.GONE);

            btnDelete = itemView.findViewById(R.id.btn_remove);
            btnDelete.setVisibility(View.VISIBLE);

            progress = itemView.findViewById(R.id.progress);
        }

        public void bind(YMApiPhoto photo) {
            // The prefix check also matches "https"; everything else becomes a file Uri.
            if (photo.url.startsWith("http")) {
                ImageManager.getInstance().getPicassoPhotos().load(photo.url).placeholder(R.color.colorDevider).into(imageView);
            } else {
                Uri imageUri = Uri.fromFile(new File(photo.url));
                Picasso.get().load(imageUri).placeholder(R.color.colorDevider).into(imageView);
            }

            // Set on every bind, replacing the earlier listener, so a recycled row deletes the
            // photo it currently shows.
            btnDelete.setOnClickListener((v) -> {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(photo.id);
                }
                // Removal is by id rather than adapter position, so it still finds the right entry
                // after earlier rows have shifted.
                this.parent.remove(photo.id);
            });

            // The progress bar is hidden on every bind, whatever the photo's uploaded state.
            progress.setVisibility(View.GONE);
        }
    }

    public interface OnPhotoDelete {
        void onDelete(int photoId);
    }

    private ArrayList<YMApiPhoto> photos;
    private OnPhotoDelete onDeleteListener;

    public CtPhotoAdapter(OnPhotoDelete deleteListener) {
        this.onDeleteListener = deleteListener;
        this.photos = new ArrayList<>();
    }

    public void addItem(YMApiPhoto photo) {
        photos.add(photo);
        // The new photo is the last index, e.g. with two photos already listed it is inserted at
        // position 2.
        notifyItemInserted(photos.size() - 1);
    }

    /**
     * Removes only the first photo with a matching id; an unknown id leaves the list and the view
     * unchanged.
     */
    public void remove(int id) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reruns this same method later on the UI thread, so the caller returns before
            // anything is removed.
            new Handler(Looper.getMainLooper()).post(() -> remove(id));
            return;
        }
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).id == id) {
                photos.remove(i);
                // Calls from other threads are posted to the main looper above, so the list
                // shrinks and RecyclerView is told together on the UI thread.
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ct_choose_photo_list_item, parent, false);
        return new PhotoViewHolder(view, onDeleteListener, this);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    /**
     * Returns the adapter's own list, so changes made through it are not reported to RecyclerView.
     */
    public ArrayList<YMApiPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<YMApiPhoto> photos) {
        // A null argument is ignored and the current list stays; otherwise the given list is used
        // as-is and fully redrawn.
        if (photos != null) {
            this.photos = photos;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true for an empty list, since there is no photo whose uploaded flag is false.
     */
    public boolean isAllPhotoUploaded() {
        for (YMApiPhoto photo : photos) {
            if (!photo.uploaded) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
