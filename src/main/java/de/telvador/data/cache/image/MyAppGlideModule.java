package de.telvador.data.cache.image;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import de.telvador.presentation.ui.utils.SvgDecoder;
import de.telvador.presentation.ui.utils.SvgDrawableTranscoder;

import java.io.InputStream;

/**
 * The app's Glide setup, from which GlideApp comes: it adds SVG loading, so that
 * GlideApp.with(..).as(PictureDrawable.class) can load an SVG file (stream -> SVG ->
 * PictureDrawable). No annotation processor runs in this build: GeneratedAppGlideModuleImpl (in
 * com.bumptech.glide), written by hand as the processor would, hands this module to Glide.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    /**
     * No library declares a module in a manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
