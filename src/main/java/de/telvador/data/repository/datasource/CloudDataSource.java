/*
 * Declares an empty class with no fields or methods.
 */
package de.telvador.data.repository.datasource;

public class CloudDataSource {
}
