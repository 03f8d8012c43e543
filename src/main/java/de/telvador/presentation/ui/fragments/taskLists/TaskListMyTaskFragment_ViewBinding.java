/*
 * Binds the five views of a task-list fragment's layout into that fragment's fields, and clears
 * them again. The constructor looks up each view by id under the given root view and casts it to
 * the field's type. ButterKnife's Utils throws when a view is missing or has another type.
 * unbind() nulls the same five fields and is valid only once per binding.
 */
package de.telvador.presentation.ui.fragments.taskLists;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.telvador.R;

public class TaskListMyTaskFragment_ViewBinding implements Unbinder {
  private TaskListMyTaskFragment target;

  public TaskListMyTaskFragment_ViewBinding(TaskListMyTaskFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_my_task, "field 'listView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.fabAddTask = Utils.findRequiredViewAsType(source, R.id.fab_add_task, "field 'fabAddTask'", FloatingActionButton.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_my_task, "field 'emptyView'", FrameLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.progress, "field 'loading'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the fragment's fields can
    // still be nulled after this binding gives up its reference.
    TaskListMyTaskFragment target = this.target;
    // Because the field is nulled on the next line, a second unbind() on the same binding always
    // ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;
    target.fabAddTask = null;
    target.emptyView = null;
    target.loading = null;
  }
}
