/*
 * Holds a latitude and longitude pair; the constructor always overwrites the zero defaults.
 */
package de.telvador.data.model;

public class EventLocation {
    public double latitude = 0.0;
    public double longitude = 0.0;

    public EventLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
