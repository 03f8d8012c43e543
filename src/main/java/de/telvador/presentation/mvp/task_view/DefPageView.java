/*
 * Callbacks for a task page: hide the time display and receive the loaded task.
 */
package de.telvador.presentation.mvp.task_view;

import de.telvador.data.net.sdk.api.model.YMApiTask;

public interface DefPageView {
    void onTimeHide();
    void onTaskLoaded(YMApiTask task);
}
