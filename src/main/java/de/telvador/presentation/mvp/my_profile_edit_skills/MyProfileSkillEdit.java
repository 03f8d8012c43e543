/*
 * Declares the calls the skill-edit presenter makes on its screen: category lists for both tree
 * levels, the user's full skill tree, the loaded profile, and the outcome of saving skills. Moxy
 * turns each call into a queued command.
 */
package de.telvador.presentation.mvp.my_profile_edit_skills;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

public interface MyProfileSkillEdit extends MvpView {
    void onSkills(List<YMApiSkillCategory> skills);

    void onSkillsLoaded(List<Skills> skills);

    void errorUpdateSkill();

    void onUpdateSkill();

    void onProfileInSkillEditLoaded(YMApiUser profile);

    void initSkillChild(List<YMApiSkillCategory> skillCategory, int id);
}
