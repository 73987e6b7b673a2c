package com.ironsource.adqualitysdk.sdk.executor;

/** Marks the tasks of one executor for its observer; the caller hands it in. */
public interface TaskTag {
}
