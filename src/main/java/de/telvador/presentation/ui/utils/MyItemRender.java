/*
 * Holds only one private regex constant, \A, which anchors matching at the start of the input.
 */
package de.telvador.presentation.ui.utils;

public class MyItemRender {
    private static final String REGEX_INPUT_BOUNDARY_BEGINNING = "\\A";
}
