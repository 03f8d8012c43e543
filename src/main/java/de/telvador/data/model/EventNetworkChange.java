/*
 * Holds a single flag telling whether a network is available.
 */
package de.telvador.data.model;

public class EventNetworkChange {
    public boolean isNetworkAvailable;

    public EventNetworkChange(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }
}
