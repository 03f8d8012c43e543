/*
 * Feeds a ViewPager of zoomable PhotoView pages from a list of strings, each either a web URL or a
 * local file path, loaded through the Picasso instance from ImageManager. Each page is inflated
 * from a layout, and swap replaces the whole list.
 */
package de.telvador.presentation.ui.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import de.telvador.R;
import de.telvador.data.cache.image.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends PagerAdapter {

    private List<String> photos;

    public ImageViewAdapter() {
        this.photos = new ArrayList<>();
    }

    public void swap(@NonNull List<String> photos) {
        // Copies the given list, so later changes to the caller's list do not reach the pager
        // until swap is called again.
        this.photos = new ArrayList<>(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the root of image_view_item to be a RelativeLayout, since that root is
        // the page object instantiateItem returns.
        container.removeView((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String photo = this.photos.get(position);
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.image_view_item, container, false);

        PhotoView imageView = itemView.findViewById(R.id.image_view);

        // Any string starting with http, https included, loads as a URL; everything else is read
        // as a file path.
        if (photo.startsWith("http")) {
            ImageManager.getInstance().getPicassoPhotos()
                    .load(photo)
                    .into(imageView);
        }
        else {
            ImageManager.getInstance().getPicassoPhotos()
                    .load(Uri.fromFile(new File(photo)))
                    .into(imageView);
        }

        // Inflation passed attachToRoot false, so the page is added here by hand.
        container.addView(itemView);
        return itemView;
    }

}
