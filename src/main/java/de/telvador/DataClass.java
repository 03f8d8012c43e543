/*
 * Builds the remote messaging address by joining the project id with a fixed host.
 */
package de.telvador;

public class DataClass {

    private static final String PROJECT_ID = "YOUR_PROJECT_ID";
    public static final String FCM_URL_REMOTE = PROJECT_ID + "@gcm.googleapis.com";

}
