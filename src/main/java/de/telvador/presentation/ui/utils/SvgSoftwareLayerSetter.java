/*
 * Glide request listener that gives the target ImageView a software layer when a PictureDrawable
 * has loaded and removes the layer when loading fails. Every callback casts the target to
 * ImageViewTarget, so the listener must only be attached to requests that load into an ImageView.
 */
package de.telvador.presentation.ui.utils;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(ImageView.LAYER_TYPE_NONE, null);
        // Returning false lets Glide go on with its own handling, such as showing an error
        // drawable or setting the loaded drawable on the view.
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull PictureDrawable resource, @NonNull Object model, Target<PictureDrawable> target, @NonNull DataSource dataSource,
                                   boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
