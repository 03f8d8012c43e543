/*
 * Gives Moxy the one presenter field of TaskListFindWorkFragment. getPresenterFields returns a
 * single descriptor. Its providePresenter creates a TaskListWorkTaskPresenter, and its bind stores
 * that presenter in the fragment's package-visible field.
 */
package de.telvador.presentation.ui.fragments.taskLists;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.main.tasks_lists_work.TaskListWorkTaskPresenter;

import java.util.ArrayList;
import java.util.List;

public class TaskListFindWorkFragment$$PresentersBinder extends PresenterBinder<TaskListFindWorkFragment> {

    @Override
    public List<PresenterField<TaskListFindWorkFragment>> getPresenterFields() {
        List<PresenterField<TaskListFindWorkFragment>> presenters = new ArrayList<>(1);
        presenterBinder presenterBinder = new presenterBinder();
        presenters.add(presenterBinder);
        return presenters;
    }

    public class presenterBinder extends PresenterField<TaskListFindWorkFragment> {
        public presenterBinder() {
            // The tag "presenter" names the target field. The class given here must match the cast
            // in bind.
            super("presenter", null, TaskListWorkTaskPresenter.class);
        }

        @Override
        public void bind(TaskListFindWorkFragment target, MvpPresenter presenter) {
            target.presenter = (TaskListWorkTaskPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(TaskListFindWorkFragment delegated) {
            // Each call builds a new presenter; the library decides when to call it.
            return new TaskListWorkTaskPresenter();
        }
    }
}
