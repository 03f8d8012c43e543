/*
 * Static logging methods, one per level, each taking two strings; every body is empty, so calls
 * produce no output.
 */
package de.telvador.domain;

public class YesmanLogger {

    public static void v(String msg1, String msg2) {
    }

    public static void debug(String msg1, String msg2) {
    }

    public static void info(String msg1, String msg2) {
    }

    public static void warn(String msg1, String msg2) {
    }

    public static void error(String msg1, String msg2) {
    }
}
