/*
 * Tells the MVP library how LoginActivity gets its presenter. getPresenterFields returns one field
 * descriptor for the field named presenter. Its providePresenter creates a fresh LoginPresenter,
 * and its bind stores the presenter the library hands back into the activity's package-private
 * field.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.login.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity$$PresentersBinder extends PresenterBinder<LoginActivity>
{
    /**
     * Store and bind presenters to Fragments or Activitys
     */
    public class presenterBinder extends PresenterField<LoginActivity>
    {
        public presenterBinder()
        {
            super("presenter", null, LoginPresenter.class);
        }

        @Override
        public void bind(LoginActivity target, MvpPresenter presenter)
        {
            // The cast relies on the library passing in an instance of the LoginPresenter class
            // named in the constructor above.
            target.presenter = (LoginPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LoginActivity target)
        {
            return new LoginPresenter();
        }
    }

    @Override
    public List<PresenterField<LoginActivity>> getPresenterFields()
    {
        List<PresenterField<LoginActivity>> list = new ArrayList<>(1);
        list.add(new presenterBinder());
        return list;
    }
}
