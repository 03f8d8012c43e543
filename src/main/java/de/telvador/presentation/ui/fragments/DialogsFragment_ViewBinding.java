/*
 * Connects DialogsFragment's four view fields to the views of an inflated layout and later clears
 * them. The constructor finds each id in the source view and casts it to the field's type. unbind
 * drops the target and nulls the same four fields.
 */
package de.telvador.presentation.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class DialogsFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second call is detected and rejected.
     */
    private DialogsFragment target;

    public DialogsFragment_ViewBinding(DialogsFragment target, View source) {
        this.target = target;

        // Throws an exception naming the field when the id is missing from the layout or the view
        // has another type.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        DialogsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a repeated unbind fails at the check
        // above.
        this.target = null;

        target.list = null;
        target.refreshLayout = null;
        target.empty = null;
        target.progressView = null;
    }
}
