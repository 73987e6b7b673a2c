package com.ironsource.adqualitysdk.sdk.executor;

/** Told of each task before its tracker runs it. */
public interface TaskObserver {
    void onExecute(TaskTracker tracker, TaskTag tag, String name, Runnable task);
}
