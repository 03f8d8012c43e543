/*
 * Tells the MVP framework which presenter field SingleChatActivity has. There is one entry, named
 * "presenter", with a null tag and type ChatPresenter. providePresenter builds a new
 * ChatPresenter, and bind stores an instance in the activity's field.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.chat.ChatPresenter;

import java.util.ArrayList;
import java.util.List;

public class SingleChatActivity$$PresentersBinder extends PresenterBinder<SingleChatActivity> {

	@Override
	public List<PresenterField<SingleChatActivity>> getPresenterFields() {
		List<PresenterField<SingleChatActivity>> presenters = new ArrayList<>(1);
		
		presenters.add(new presenterBinder());
		
		return presenters;
	}

	public class presenterBinder extends PresenterField<SingleChatActivity> {

		public presenterBinder() {
			super("presenter", null, ChatPresenter.class);
		}

		@Override
		public void bind(SingleChatActivity target, MvpPresenter presenter) {
			// The cast assumes the framework passes a ChatPresenter for this field, such as the
			// one built by providePresenter.
			target.presenter = (ChatPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(SingleChatActivity target) {
			return new ChatPresenter();
		}
	}
}
