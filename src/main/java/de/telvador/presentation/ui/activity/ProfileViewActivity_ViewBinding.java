/*
 * Connects ProfileViewActivity's view fields to the views in its layout. The constructor looks up
 * each view by id and assigns it to its field, and unbind sets every one of those fields back to
 * null. The one-argument constructor searches the window's decor view, so it only works once the
 * content view is set, as onCreate does before calling ButterKnife.bind.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import de.telvador.R;

public class ProfileViewActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private ProfileViewActivity target;

  public ProfileViewActivity_ViewBinding(ProfileViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileViewActivity_ViewBinding(ProfileViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view has a
    // different type; the description string names the field in that error.
    target.profileBackgroundIv = Utils.findRequiredViewAsType(source, R.id.profileBackgroundIv, "field 'profileBackgroundIv'", ImageView.class);
    target.profileAvatarIv = Utils.findRequiredViewAsType(source, R.id.profileAvatarIv, "field 'profileAvatarIv'", ImageView.class);
    target.profileAvatarBadgeIv = Utils.findRequiredViewAsType(source, R.id.profileAvatarBadgeIv, "field 'profileAvatarBadgeIv'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.profileUsernameTv, "field 'userName'", TextView.class);
    target.freelancerButton = Utils.findRequiredViewAsType(source, R.id.profileSetUserBtn, "field 'freelancerButton'", Button.class);
    target.employerButton = Utils.findRequiredViewAsType(source, R.id.profileSetClientBtn, "field 'employerButton'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.mainTabs = Utils.findRequiredViewAsType(source, R.id.main_tabs, "field 'mainTabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.btnCalendar = Utils.findRequiredViewAsType(source, R.id.btn_calendar, "field 'btnCalendar'", FloatingActionButton.class);
    target.btnAddSkillsFab = Utils.findRequiredViewAsType(source, R.id.btn_add_skills_fab, "field 'btnAddSkillsFab'", FloatingActionButton.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    target.profileLoadingContainer = Utils.findRequiredViewAsType(source, R.id.profileLoadingContainer, "field 'profileLoadingContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProfileViewActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the activity.
    this.target = null;

    target.profileBackgroundIv = null;
    target.profileAvatarIv = null;
    target.profileAvatarBadgeIv = null;
    target.userName = null;
    target.freelancerButton = null;
    target.employerButton = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appbar = null;
    target.mainTabs = null;
    target.pager = null;
    target.btnCalendar = null;
    target.btnAddSkillsFab = null;
    target.root = null;
    target.profileLoadingContainer = null;
  }
}
