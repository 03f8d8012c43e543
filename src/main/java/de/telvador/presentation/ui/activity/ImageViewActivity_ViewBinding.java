/*
 * Binds the activity's pager and toolbar fields to the views with those ids under a root view, by
 * default the window's decor view, and clears both fields again on unbind. A missing or wrongly
 * typed view makes the lookup fail with the quoted field name in the message.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;
import de.telvador.presentation.ui.widget.HackyViewPager;

public class ImageViewActivity_ViewBinding implements Unbinder
{
    private ImageViewActivity target;

    public ImageViewActivity_ViewBinding(ImageViewActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public ImageViewActivity_ViewBinding(ImageViewActivity target, View source)
    {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", HackyViewPager.class);
        target.mainToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mainToolbar'", Toolbar.class);
    }

    @Override
    public void unbind()
    {
        ImageViewActivity target = this.target;
        // Unbinding works once. target is nulled just below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.mainToolbar = null;
    }
}
