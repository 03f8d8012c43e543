/*
 * Gives Moxy the one presenter field of TaskListMyTaskFragment. getPresenterFields returns a
 * single descriptor. Its providePresenter creates a TaskListMyTasksPresenter, and its bind stores
 * that presenter in the fragment's package-visible field.
 */
package de.telvador.presentation.ui.fragments.taskLists;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTasksPresenter;

import java.util.ArrayList;
import java.util.List;

public class TaskListMyTaskFragment$$PresentersBinder extends PresenterBinder<TaskListMyTaskFragment> {

    @Override
    public List<PresenterField<TaskListMyTaskFragment>> getPresenterFields() {
        List<PresenterField<TaskListMyTaskFragment>> presenters = new ArrayList<>(1);
        presenterBinder presenterBinder = new presenterBinder();
        presenters.add(presenterBinder);
        return presenters;
    }

    public class presenterBinder extends PresenterField<TaskListMyTaskFragment> {
        public presenterBinder() {
            // The tag "presenter" names the target field. The class given here must match the cast
            // in bind.
            super("presenter", null, TaskListMyTasksPresenter.class);
        }

        @Override
        public void bind(TaskListMyTaskFragment target, MvpPresenter presenter) {
            target.presenter = (TaskListMyTasksPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(TaskListMyTaskFragment delegated) {
            // Each call builds a new presenter; the library decides when to call it.
            return new TaskListMyTasksPresenter();
        }
    }
}
