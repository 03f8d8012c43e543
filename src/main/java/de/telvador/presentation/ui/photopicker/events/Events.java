/*
 * Seven int constants with distinct values 1 through 7, usable as event identifiers.
 */
package de.telvador.presentation.ui.photopicker.events;

public interface Events {
    int IMAGE_SELECTED = 1;
    int IMAGE_DESELECTED = 2;
    int IMAGE_EDITED = 3;
    int NEED_FULLSCREEN = 4;
    int OVERSCROLL_EVENT = 5;
    int SELECTION_LIMIT_REACHED = 6;
    int ALBUMS_DID_LOADED = 7;
}
