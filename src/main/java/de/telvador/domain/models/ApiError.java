/*
 * A Throwable that carries a public, mutable title and description; it sets no message or cause.
 */
package de.telvador.domain.models;

public class ApiError extends Throwable {
    public String title;
    public String description;

    public ApiError(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
