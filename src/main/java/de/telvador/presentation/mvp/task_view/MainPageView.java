/*
 * A single callback that hands a loaded task to the main page.
 */
package de.telvador.presentation.mvp.task_view;

import de.telvador.data.net.sdk.api.model.YMApiTask;

public interface MainPageView {
    void onTaskLoaded(YMApiTask task);
}
