package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.task_view.TaskViewPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists TaskViewActivity's single presenter field for the MVP library.
 */
public class TaskViewActivity$$PresentersBinder extends PresenterBinder<TaskViewActivity> {

    @Override
    public List<PresenterField<TaskViewActivity>> getPresenterFields() {
        List<PresenterField<TaskViewActivity>> presenters = new ArrayList<>(1);

        presenters.add(new presenterBinder());

        return presenters;
    }

    public class presenterBinder extends PresenterField<TaskViewActivity> {

        public presenterBinder() {
            super("presenter", null, TaskViewPresenter.class);
        }

        @Override
        public void bind(TaskViewActivity target, MvpPresenter presenter) {
            // Assigns the field directly, so it must not be private.
            target.presenter = (TaskViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(TaskViewActivity target) {
            // Builds a new TaskViewPresenter through its no-argument constructor.
            return new TaskViewPresenter();
        }
    }
}
