/*
 * Declares the callbacks of the profile screen. Because it extends Moxy's MvpView,
 * MyProfileView$$State can record each call here as a queued command and replay it to views that
 * attach later.
 */
package de.telvador.presentation.mvp.my_profile;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiCalendar;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

public interface MyProfileView extends MvpView {

    /**
     * The flag travels as OnLoadCommand.isLoading, and every call is queued, so an on/off pair is
     * replayed as two separate calls.
     */
    void onLoad(boolean load);

    void onLogout();

    void onLogoutFull();

    //Управление меню
    void setAddSkills();

    void hideAddSkills();

    void showAddSkills();

    void hideCalendar();

    void showCalendar();


    void returnCountTab(int tab_count);


    //Получение инфы о юзере
    void onProfileLoaded(YMApiUser user);


    void setShowBadge();

    //Вкладка Отзывы
    void onReviewsLoaded(List<YMApiReview> list);

    //Вкладка Календарь
    void onCalendarLoaded(List<YMApiCalendar> calendar);

    void onCalendarError(String errorCode);


    void onEmailsNotificationError(boolean enabled);


    void onFacebookLoginComplete();

    void onInitMenu(boolean emailNotificationsEnabled);


}
