/*
 * Binds nine views of the candidates page layout into the fields of TaskViewCandidatesFragment by
 * id, and clears them again. The shadow view is looked up as a plain View, without a cast; the
 * others are cast to their field types, and Utils throws if one is missing or of another type.
 * unbind() nulls all nine fields and may run only once.
 */
package de.telvador.presentation.ui.fragments.taskview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.telvador.R;

public class TaskViewCandidatesFragment_ViewBinding implements Unbinder {
  private TaskViewCandidatesFragment target;

  public TaskViewCandidatesFragment_ViewBinding(TaskViewCandidatesFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesRecyclerView, "field 'listView'", RecyclerView.class);
    target.taskViewCandidatesEmptyContainer = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesEmptyContainer, "field 'taskViewCandidatesEmptyContainer'", FrameLayout.class);
    target.taskViewCandidatesSwipeRl = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesSwipeRl, "field 'taskViewCandidatesSwipeRl'", SwipeRefreshLayout.class);
    // The field is declared as View, so findRequiredView is enough here and no type check is
    // needed.
    target.taskViewCandidatesShadowView = Utils.findRequiredView(source, R.id.taskViewCandidatesShadowView, "field 'taskViewCandidatesShadowView'");
    target.infoSortBy = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesSortByTv, "field 'infoSortBy'", TextView.class);
    target.countFind = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesCountTv, "field 'countFind'", TextView.class);
    target.placeInfoSort = Utils.findRequiredViewAsType(source, R.id.place_info_sort, "field 'placeInfoSort'", LinearLayout.class);
    target.taskViewCandidatesProgress = Utils.findRequiredViewAsType(source, R.id.taskViewCandidatesProgress, "field 'taskViewCandidatesProgress'", ProgressBar.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btn_skip_wrapper, "field 'btnSkip'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TaskViewCandidatesFragment target = this.target;
    // this.target is nulled just below, so any second unbind() throws here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are all null; the fragment calls unbind() from
    // onDestroyView.
    target.listView = null;
    target.taskViewCandidatesEmptyContainer = null;
    target.taskViewCandidatesSwipeRl = null;
    target.taskViewCandidatesShadowView = null;
    target.infoSortBy = null;
    target.countFind = null;
    target.placeInfoSort = null;
    target.taskViewCandidatesProgress = null;
    target.btnSkip = null;
  }
}
