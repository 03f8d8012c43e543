/*
 * Supplies the presenter binding for CreateTaskBaseActivity. getPresenterFields registers one
 * field descriptor: its providePresenter builds a fresh CreateTaskPresenter, and its bind casts
 * the presenter it is handed and stores it in the activity's presenter field.
 */
package de.telvador.presentation.ui.activity.newtask;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.task.CreateTaskPresenter;

import java.util.ArrayList;
import java.util.List;

public class CreateTaskBaseActivity$$PresentersBinder extends PresenterBinder<CreateTaskBaseActivity> {

	@Override
	public List<PresenterField<CreateTaskBaseActivity>> getPresenterFields() {
		// The capacity is one because exactly one presenter field, named "presenter", is
		// registered.
		List<PresenterField<CreateTaskBaseActivity>> list = new ArrayList<>(1);
		
		list.add(new presenterBinder());
		return list;
	}

	public class presenterBinder extends PresenterField<CreateTaskBaseActivity> {
		public presenterBinder() {
			super(
				"presenter",
				null,
				CreateTaskPresenter.class);
		}

		@Override
		public void bind(CreateTaskBaseActivity target, MvpPresenter presenter) {
			target.presenter = (CreateTaskPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(CreateTaskBaseActivity delegated) {
			return new CreateTaskPresenter();
		}
	}
}
