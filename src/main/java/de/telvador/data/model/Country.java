/*
 * Holds a country's display name, an int flag value and a postal code, each stored exactly as
 * passed in.
 */
package de.telvador.data.model;

public class Country {
    public String name;
    public int flag;
    public String postalCode;

    public Country(String name, int flag, String postalCode) {
        this.name = name;
        this.flag = flag;
        this.postalCode = postalCode;
    }
}
