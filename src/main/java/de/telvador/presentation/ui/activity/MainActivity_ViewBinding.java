/*
 * Binds three views of a MainActivity to its fields by looking each one up by id under a root
 * view, and clears those fields again on unbind. The lookups happen in the constructor, so the
 * activity's content view must already be set. Each lookup fails if its id is missing or the view
 * has another type. unbind may run only once.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.telvador.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, which covers the whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", BottomNavigationViewEx.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", ScrimInsetsFrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.bottomNavigation = null;
    target.activityMain = null;
  }
}
