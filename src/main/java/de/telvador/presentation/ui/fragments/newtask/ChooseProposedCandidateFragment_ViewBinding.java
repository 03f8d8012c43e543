/*
 * Connects the fragment's annotated view fields to views in its inflated layout and later releases
 * them. The constructor looks up each id in the source view and assigns it to the matching field.
 * unbind nulls the same fields and drops the target reference, so a second call throws
 * IllegalStateException.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class ChooseProposedCandidateFragment_ViewBinding implements Unbinder {
  private ChooseProposedCandidateFragment target;

  @UiThread
  public ChooseProposedCandidateFragment_ViewBinding(ChooseProposedCandidateFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // requested class; the quoted field name appears in that error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesRecyclerView, "field 'listView'", RecyclerView.class);
    target.taskViewCandidatesEmptyContainer = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesEmptyContainer, "field 'taskViewCandidatesEmptyContainer'", FrameLayout.class);
    target.taskViewCandidatesSwipeRl = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesSwipeRl, "field 'taskViewCandidatesSwipeRl'", SwipeRefreshLayout.class);
    target.candidatesProposedTitleTv = Utils.findRequiredViewAsType(source, R.id.candidatesProposedTitleTv, "field 'candidatesProposedTitleTv'", TextView.class);
    // Uses findRequiredView without a type because the field is declared as a plain View.
    target.candidatesProposedDivider1View = Utils.findRequiredView(source, R.id.candidatesProposedDivider1View, "field 'candidatesProposedDivider1View'");
    target.infoSortBy = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesSortByTv, "field 'infoSortBy'", TextView.class);
    target.countFind = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesCountTv, "field 'countFind'", TextView.class);
    target.placeInfoSort = Utils.findRequiredViewAsType(source, R.id.place_info_sort, "field 'placeInfoSort'", LinearLayout.class);
    target.skipBtn = Utils.findRequiredViewAsType(source, R.id.btn_skip_wrapper, "field 'skipBtn'", FrameLayout.class);
    target.taskViewCandidatesProgress = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesProgress, "field 'taskViewCandidatesProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseProposedCandidateFragment target = this.target;
    // Guards against unbinding twice; the fragment's onDestroyView calls this once per created
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.taskViewCandidatesEmptyContainer = null;
    target.taskViewCandidatesSwipeRl = null;
    target.candidatesProposedTitleTv = null;
    target.candidatesProposedDivider1View = null;
    target.infoSortBy = null;
    target.countFind = null;
    target.placeInfoSort = null;
    target.skipBtn = null;
    target.taskViewCandidatesProgress = null;
  }
}
