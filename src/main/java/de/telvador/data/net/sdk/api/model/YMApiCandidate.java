/*
 * Empty class with no fields or methods, carrying no data.
 */
package de.telvador.data.net.sdk.api.model;

public class YMApiCandidate {
}
