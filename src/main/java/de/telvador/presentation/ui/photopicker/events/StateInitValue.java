/*
 * Callback that returns an Object array for a given id and state id.
 */
package de.telvador.presentation.ui.photopicker.events;

public interface StateInitValue {
    Object[] initState(int id, int stateId);
}
