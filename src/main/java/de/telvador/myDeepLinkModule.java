/*
 * Empty class in the deep-link package, with no members and no behavior.
 */
package de.telvador;

public class myDeepLinkModule {
}
