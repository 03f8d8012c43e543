/*
 * Holds the app's custom maps-receive permission name as a constant.
 */
package de.telvador;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="de.telvador.permission.MAPS_RECEIVE";
    }
}
