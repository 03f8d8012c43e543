/*
 * Callback through which a skills page receives its loaded list of feedback skill entries.
 */
package de.telvador.presentation.mvp.candidate_profile;

import de.telvador.data.net.sdk.api.model.YMApiFeedbackSkillList;

import java.util.List;

public interface CandidateProfileSkillsPageView {
    void onSkillsLoaded(List<YMApiFeedbackSkillList> skills);
}
