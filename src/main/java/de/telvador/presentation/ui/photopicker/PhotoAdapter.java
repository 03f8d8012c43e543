/*
 * RecyclerView adapter over a list of images: it shows each image through an ImageViewHolder and
 * gives every item view the shared click listener. Each holder is set as its view's tag, so the
 * listener can find the tapped image. Item ids are the image ids, which supports stable ids.
 */
package de.telvador.presentation.ui.photopicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.ui.holders.ImageViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    private final ArrayList<ImageEntry> images;
    private View.OnClickListener onItemClicklistener;

    /**
     * Weak references, so recording holders here does not keep recycled holders alive.
     */
    ArrayList<WeakReference<ImageViewHolder>> holderList;

    public PhotoAdapter(ArrayList<ImageEntry> images, View.OnClickListener onItemClicklistener) {
        // The list is stored as passed, without a copy, so changes made elsewhere to that list
        // show up after a notify call.
        this.images = images;
        this.holderList = new ArrayList<>();
        this.onItemClicklistener = onItemClicklistener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_pick_item, null, false);
        view.setOnClickListener(onItemClicklistener);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        holderList.add(new WeakReference<>(viewHolder));
        // The click listener reads this tag to find the bound image entry.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // This gives stable ids only if image ids are unique within the list.
        return images.get(position).getId();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder viewHolder, int position) {
        viewHolder.bind(images.get(position), position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
