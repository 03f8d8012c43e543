/*
 * Binds one thumbnail cell in the photo picker grid and loads the image with Picasso, resized to
 * the cell's size. The first cell to be laid out measures itself, and that size is stored in
 * static fields shared by every holder. Later binds then load at once with that size instead of
 * waiting for a layout pass.
 */
package de.telvador.presentation.ui.holders;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.telvador.R;
import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.ui.photopicker.SelectionContext;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public final View main;
    public ImageEntry imageEntry;
    public final ImageView image;
    public final TextView selectionCountView;
    public int position;
    public boolean isChecked;

    /**
     * Shared by all holders; -1 means no cell has been measured yet.
     */
    private static int width = -1;
    private static int height = -1;

    public ImageViewHolder(View main) {
        super(main);
        this.main = main;
        this.isChecked = false;
        image = (ImageView) this.main.findViewById(R.id.id_image_thumbnail);
        selectionCountView = (TextView) this.main.findViewById(R.id.text_title);
    }

    public void bind(ImageEntry entry, int position) {
        this.position = position;
        this.imageEntry = entry;
        // Set from whether SelectionContext reports position -1 for this entry.
        isChecked = SelectionContext.getInstance().
                positionInSelection(entry) == -1;
        // The count label starts hidden on every bind, including for a recycled cell.
        selectionCountView.setVisibility(View.GONE);
        if (width != -1 && height != -1) {
            Picasso.get().load(imageEntry.getPath())
                    .placeholder(R.color.colorDevider)
                    .centerCrop()
                    .resize(width, height)
                    .into(image);

        } else {
            main.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener right away makes it run once per bind, not on
                            // every later layout.
                            main.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                            // Another holder may have measured first; the first size recorded is
                            // kept.
                            if (width == -1 || height == -1) {
                                width = main.getMeasuredWidth();
                                height = main.getMeasuredHeight();
                            }
                            // Reads the imageEntry field at layout time, so if the holder was
                            // rebound in the meantime, the newest entry is loaded.
                            Picasso.get().load(imageEntry.getPath())
                                    .placeholder(R.color.colorDevider)
                                    .centerCrop()
                                    .resize(width, height)
                                    .into(image);

                        }
                    });
        }
    }
}
