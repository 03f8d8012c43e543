/*
 * Attaches the fragment's one RecyclerView field to the view with id list in the inflated layout;
 * the lookup throws if that view is missing or has another type. unbind nulls the field and the
 * target, so calling it a second time throws IllegalStateException.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class ChooseSubcategoryFragment_ViewBinding implements Unbinder {
  private ChooseSubcategoryFragment target;

  @UiThread
  public ChooseSubcategoryFragment_ViewBinding(ChooseSubcategoryFragment target,
      View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSubcategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
