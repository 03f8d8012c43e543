/*
 * Callbacks that report a skills load to a view: the YMApiFeedbackSkillList entries, an emptiness
 * flag, or an error message.
 */
package de.telvador.presentation.mvp.my_profile;

import de.telvador.data.net.sdk.api.model.YMApiFeedbackSkillList;

import java.util.List;

public interface MyProfileSkillsPageView {

    void onSkillsLoaded(List<YMApiFeedbackSkillList> skills);

    void onSkillsLoadedEmpty(boolean isEmpty);

    void onSkillsLoadedError(String msg);

}
