package com.ironsource.adqualitysdk.sdk.executor;

/** Something whose tasks an observer is told of; gives the object that runs them. */
public interface TaskTracker {
    Object getSelf();
}
