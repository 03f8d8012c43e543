/*
 * Wraps the picker's image list and grid view and wires up swipe selection. The constructor builds
 * an ImageGestureListener over the same list and header count and wraps it in a GestureDetector
 * with long press turned off. It then links that listener with an ImageTouchListener in both
 * directions. getCount, getItem and getItemId read the list by position, and updateViews walks the
 * grid's visible children.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.widget.GridView;

import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.photopicker.swipeselection.ImageGestureListener;
import de.telvador.presentation.ui.photopicker.swipeselection.ImageTouchListener;

import java.util.ArrayList;

public class ImagePickAdapter {

    private final Context context;
    private final ArrayList<ImageEntry> images;
    private GridView gridView;
    private int headersCount;
    private GestureDetector imageGestureDetector;
    private ImageTouchListener onImageTouchListener;

    public ImagePickAdapter(Context context, int headersCount, ArrayList<ImageEntry> images, GridView gridView) {
        this.context = context;
        this.images = images;
        this.gridView = gridView;
        this.headersCount = headersCount;
        ImageGestureListener listener = new ImageGestureListener(images, headersCount);
        // The detector is built with the application context, not the context passed to this
        // adapter.
        imageGestureDetector = new GestureDetector(YesmanApplication.context, listener);
        // With long press off, a touch that is held and then moved is still reported as a scroll
        // rather than being taken as a long press.
        imageGestureDetector.setIsLongpressEnabled(false);
        onImageTouchListener = new ImageTouchListener();
        onImageTouchListener.setImageGestureListener(imageGestureDetector, listener);
        listener.bindTouchListener(onImageTouchListener);
    }

    public int getCount() {
        return images.size();
    }

    public ImageEntry getItem(int i) {
        return images.get(i);
    }

    public long getItemId(int i) {
        // The id is simply the position, so ids change whenever the list shifts.
        return i;
    }

    public void updateViews() {
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        for (int p = gridView.getFirstVisiblePosition(); p <= last; p ++) {
            // getChildAt counts only visible children from 0, so position p maps to p - first,
            // shifted past the headers. With first 20, one header and p 22, this reads child 3.
            View v = gridView.getChildAt(p - first + headersCount);
            if (v != null) {
                v.getTag();
            }
        }
    }
}
