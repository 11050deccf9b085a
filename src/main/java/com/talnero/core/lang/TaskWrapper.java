package com.talnero.core.lang;

/**
 * Carries a task through a message; release drops the reference once the task has been read.
 */
public class TaskWrapper<T> {
    private T task;

    public TaskWrapper(T task) {
        this.task = task;
    }

    public T getTask() {
        return task;
    }

    public void release() {
        // After this, getTask returns null, so the task must be read first.
        task = null;
    }
}
