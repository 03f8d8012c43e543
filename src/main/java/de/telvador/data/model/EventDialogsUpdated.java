/*
 * Empty class with no fields or methods, so only its type can carry meaning.
 */
package de.telvador.data.model;

public class EventDialogsUpdated {
}
