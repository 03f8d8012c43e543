/*
 * Holds one type string, set in the constructor and readable only through getType.
 */
package de.telvador.data.model;

public class EventReload {
    private String type = "";

    public EventReload(String type) {
        this.type = type;
    }

    public String getType(){
        return type;
    }
}
