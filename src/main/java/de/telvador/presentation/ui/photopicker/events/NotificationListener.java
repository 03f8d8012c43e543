/*
 * Callback that receives an id, a state id and an Object array of arguments.
 */
package de.telvador.presentation.ui.photopicker.events;

public interface NotificationListener {
    void onNotification(int id, int stateId, Object[] args);
}
