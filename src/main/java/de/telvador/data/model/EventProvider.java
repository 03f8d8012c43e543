/*
 * Pairs a provider string with an enabled flag; the constructor overwrites both field defaults.
 */
package de.telvador.data.model;

public class EventProvider {
    public String provider = "";
    public boolean isEnable = false;

    public EventProvider(String provider, boolean isEnable) {
        this.provider = provider;
        this.isEnable = isEnable;
    }


}
