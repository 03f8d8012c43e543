/*
 * Contract for any object that exposes a numeric long identifier.
 */
package de.telvador.data.net.sdk.api.model;

public interface Identifiable {
	long getId();
}
