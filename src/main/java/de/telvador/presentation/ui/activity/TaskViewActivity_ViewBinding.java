/*
 * Connects TaskViewActivity's view fields to the views in its layout, and later releases them. The
 * one-argument constructor uses the activity window's decor view as the search root, so it needs
 * the content view to be set first. The two-argument constructor looks up each id under that root
 * and assigns the result to the matching field on the target. unbind() then clears every field and
 * can succeed only once per binding. A field added to the activity needs a lookup line here and a
 * matching null line in unbind, or it stays unset or keeps a stale view.
 */
package de.telvador.presentation.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rd.PageIndicatorView;

import de.telvador.R;

/**
 * One instance serves one activity; the Unbinder interface lets the caller release the views
 * without knowing the field list.
 */
public class TaskViewActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks bindings already cleared.
     */
    private TaskViewActivity target;

    public TaskViewActivity_ViewBinding(TaskViewActivity target) {
        // Searches from the decor view, so every id below must already be in the hierarchy set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any view can serve as the root, which allows binding against an inflated layout that is not
     * the window content.
     */
    public TaskViewActivity_ViewBinding(TaskViewActivity target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType fails with an exception quoting the "field '...'"
        // text when the id is absent or the view is not the requested class, so a layout change
        // shows up here at bind time rather than later as a null.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.taskImage = Utils.findRequiredViewAsType(source, R.id.task_image, "field 'taskImage'", ImageView.class);
        // PageIndicatorView comes from the com.rd library, so the layout must declare that exact
        // class under R.id.indicator.
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PageIndicatorView.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.catIcon = Utils.findRequiredViewAsType(source, R.id.cat_icon, "field 'catIcon'", ImageView.class);
        target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'categoryTitle'", TextView.class);
        target.subcategoryTitle = Utils.findRequiredViewAsType(source, R.id.subcategory_title, "field 'subcategoryTitle'", TextView.class);
        target.taskPrice = Utils.findRequiredViewAsType(source, R.id.task_price, "field 'taskPrice'", TextView.class);
        target.taskTypePrice = Utils.findRequiredViewAsType(source, R.id.task_type_price, "field 'taskTypePrice'", TextView.class);
        target.categoryContainer = Utils.findRequiredViewAsType(source, R.id.category_container, "field 'categoryContainer'", LinearLayout.class);
        // viewPager above and pager here are two distinct ViewPagers bound to separate ids.
        target.mainTabs = Utils.findRequiredViewAsType(source, R.id.main_tabs, "field 'mainTabs'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        // Looked up without a type, so any View subclass under tabs_shadow is accepted.
        target.tabsShadow = Utils.findRequiredView(source, R.id.tabs_shadow, "field 'tabsShadow'");
        target.btnSuggest = Utils.findRequiredViewAsType(source, R.id.btn_suggest, "field 'btnSuggest'", TextView.class);
        // The cast target is TextView, so whatever sits at already_aplied_layout in the layout
        // must be a TextView or a subclass of it.
        target.alreadyApliedLayout = Utils.findRequiredViewAsType(source, R.id.already_aplied_layout, "field 'alreadyApliedLayout'", TextView.class);
        target.alreadyRejectedLayout = Utils.findRequiredViewAsType(source, R.id.already_rejected_layout, "field 'alreadyRejectedLayout'", TextView.class);
        target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_layout, "field 'feedbackLayout'", TextView.class);
        target.alreadyAccepted = Utils.findRequiredViewAsType(source, R.id.already_accepted, "field 'alreadyAccepted'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The floating buttons come in pairs: each FloatingActionButton for chat, sort and root
        // start, plus a LinearLayout that wraps it, bound separately.
        target.fabChat = Utils.findRequiredViewAsType(source, R.id.fab_chat, "field 'fabChat'", FloatingActionButton.class);
        target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
        target.fabSortByPrice = Utils.findRequiredViewAsType(source, R.id.fab_sort_by_price, "field 'fabSortByPrice'", FloatingActionButton.class);
        target.fabLayoutSortByPrice = Utils.findRequiredViewAsType(source, R.id.fabLayout_sort_by_price, "field 'fabLayoutSortByPrice'", LinearLayout.class);
        target.fabSortByRating = Utils.findRequiredViewAsType(source, R.id.fab_sort_by_rating, "field 'fabSortByRating'", FloatingActionButton.class);
        target.fabLayoutSortByRating = Utils.findRequiredViewAsType(source, R.id.fabLayout_sort_by_rating, "field 'fabLayoutSortByRating'", LinearLayout.class);
        target.fabSortByDistance = Utils.findRequiredViewAsType(source, R.id.fab_sort_by_distance, "field 'fabSortByDistance'", FloatingActionButton.class);
        target.fabLayoutSortByDistance = Utils.findRequiredViewAsType(source, R.id.fabLayout_sort_by_distance, "field 'fabLayoutSortByDistance'", LinearLayout.class);
        target.fabRootStart = Utils.findRequiredViewAsType(source, R.id.fab_root_start, "field 'fabRootStart'", FloatingActionButton.class);
        target.fabLayoutRootStart = Utils.findRequiredViewAsType(source, R.id.fabLayout_root_start, "field 'fabLayoutRootStart'", LinearLayout.class);
        // The CoordinatorLayout root lets other views be placed relative to the whole screen.
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
        target.fabChatPlace = Utils.findRequiredViewAsType(source, R.id.fab_chat_place, "field 'fabChatPlace'", FrameLayout.class);
        // These last ids are camelCase in the layout, unlike the snake_case ids above, so the R.id
        // names must be written exactly as shown.
        target.taskDeclineBtn = Utils.findRequiredViewAsType(source, R.id.taskDeclineBtn, "field 'taskDeclineBtn'", Button.class);
        target.taskApproveBtn = Utils.findRequiredViewAsType(source, R.id.taskApproveBtn, "field 'taskApproveBtn'", Button.class);
        target.taskDeclineApproveContainer = Utils.findRequiredViewAsType(source, R.id.taskDeclineApproveContainer, "field 'taskDeclineApproveContainer'", LinearLayout.class);
        target.taskLoadingContainer = Utils.findRequiredViewAsType(source, R.id.taskLoadingContainer, "field 'taskLoadingContainer'", RelativeLayout.class);
    }

    /**
     * Called when the activity is torn down; it must not be called twice on one binding.
     */
    @Override
    public void unbind() {
        // Works from a local copy so the instance field can be cleared before the activity's
        // fields are reset.
        TaskViewActivity target = this.target;
        // A second unbind finds the field already null and throws, which signals a double release.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field first means the early-exit check above catches any later call, even
        // if a line below throws.
        this.target = null;

        // Dropping each reference stops the activity object from holding the detached view tree
        // after unbinding.
        target.viewPager = null;
        target.taskImage = null;
        target.indicator = null;
        target.collapsingToolbar = null;
        target.appbar = null;
        target.catIcon = null;
        target.categoryTitle = null;
        target.subcategoryTitle = null;
        target.taskPrice = null;
        target.taskTypePrice = null;
        target.categoryContainer = null;
        target.mainTabs = null;
        target.pager = null;
        target.tabsShadow = null;
        target.btnSuggest = null;
        target.alreadyApliedLayout = null;
        target.alreadyRejectedLayout = null;
        target.feedbackLayout = null;
        target.alreadyAccepted = null;
        target.toolbar = null;
        target.fabChat = null;
        target.imgCheck = null;
        target.fabSortByPrice = null;
        target.fabLayoutSortByPrice = null;
        target.fabSortByRating = null;
        target.fabLayoutSortByRating = null;
        target.fabSortByDistance = null;
        target.fabLayoutSortByDistance = null;
        target.fabRootStart = null;
        target.fabLayoutRootStart = null;
        target.root = null;
        target.fabChatPlace = null;
        target.taskDeclineBtn = null;
        target.taskApproveBtn = null;
        target.taskDeclineApproveContainer = null;
        // Every field assigned in the constructor is nulled here; the two lists must stay in step.
        target.taskLoadingContainer = null;
    }
}
