/*
 * Pairs a numeric task id with an action string; both fields are public and mutable.
 */
package de.telvador.data.model;

public class EventTaskAction {
    public String action;
    public long task_id;

    public EventTaskAction(long task_id, String action) {
        this.task_id = task_id;
        this.action = action;
    }
}
