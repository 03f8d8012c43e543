/*
 * Matches incoming URIs against a fixed registry of one entry, which maps a task link with an id
 * placeholder to the task view screen.
 */
package de.telvador;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import de.telvador.presentation.ui.activity.TaskViewActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class myDeepLinkModuleLoader implements Parser {
    /**
     * Unmodifiable, so no caller can change the shared static registry at runtime.
     */
    public static final List<DeepLinkEntry> REGISTRY = Collections
            .unmodifiableList(Arrays
                    .asList(new DeepLinkEntry("http://api.app.example/task/{id}",
                            DeepLinkEntry.Type.CLASS,
                            TaskViewActivity.class, null)));

    /**
     * Checks the entries in list order and returns the first match, or null when none match.
     */
    @Override public DeepLinkEntry parseUri(String uri) {
        for (DeepLinkEntry entry : REGISTRY) {
            if (entry.matches(uri)) return entry;
        }
        return null;
    }
}
