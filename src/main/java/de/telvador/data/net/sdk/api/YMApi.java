/*
 * Gives access to the request groups through static methods. Each call builds a fresh group
 * object, so nothing is cached or shared between callers.
 */
package de.telvador.data.net.sdk.api;

import de.telvador.data.net.sdk.api.methods.YMApiCategories;
import de.telvador.data.net.sdk.api.methods.YMApiCertification;
import de.telvador.data.net.sdk.api.methods.YMApiFeedbacks;
import de.telvador.data.net.sdk.api.methods.YMApiMessages;
import de.telvador.data.net.sdk.api.methods.YMApiPhotos;
import de.telvador.data.net.sdk.api.methods.YMApiTasks;
import de.telvador.data.net.sdk.api.methods.YMApiUsers;

/**
 * Entry point to the request groups, e.g. YMApi.users().get(parameters).
 */
public class YMApi {

    public static YMApiUsers users() {
        return new YMApiUsers();
    }

    public static YMApiTasks tasks() {
        return new YMApiTasks();
    }

    public static YMApiMessages messages() {
        return new YMApiMessages();
    }

    public static YMApiPhotos photos() {
        return new YMApiPhotos();
    }

    public static YMApiFeedbacks feedbacks() {
        return new YMApiFeedbacks();
    }

    /**
     * Unlike the other group methods, this name is singular, and callers must use it as written.
     */
    public static YMApiCertification certification() {
        return new YMApiCertification();
    }

    public static YMApiCategories categories() {
        return new YMApiCategories();
    }
}
