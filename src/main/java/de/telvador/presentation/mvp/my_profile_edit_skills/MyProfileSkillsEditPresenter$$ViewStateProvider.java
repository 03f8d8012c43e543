/*
 * Supplies the view state Moxy attaches to the skill-edit presenter, creating a new
 * command-recording MyProfileSkillEdit$$State on each call.
 */
package de.telvador.presentation.mvp.my_profile_edit_skills;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class MyProfileSkillsEditPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        return new de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit$$State();
    }
}
