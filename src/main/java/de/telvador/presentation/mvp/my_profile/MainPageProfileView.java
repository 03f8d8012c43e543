/*
 * Two callbacks that hand a loaded YMApiUser to a view, one of them for the client case.
 */
package de.telvador.presentation.mvp.my_profile;

import de.telvador.data.net.sdk.api.model.YMApiUser;

public interface MainPageProfileView {

    void onProfilePageInfoLoaded(YMApiUser user);

    void onProfilePageInfoClientLoaded(YMApiUser user);

}
