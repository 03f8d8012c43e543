/*
 * Holds an int task id that is set once in the constructor and only read afterwards.
 */
package de.telvador.data.model;

public class RemoveTaskEvent {
    private int taskId;

    public RemoveTaskEvent(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }
}
