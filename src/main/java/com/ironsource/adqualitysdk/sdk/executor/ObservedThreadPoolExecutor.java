/*
 * Builds a thread pool from the sizing, keep-alive time and queue of an existing
 * ThreadPoolExecutor, and reports every task passed to execute to a TaskObserver, together with
 * this executor and its TaskTag, before the task is scheduled.
 */
package com.ironsource.adqualitysdk.sdk.executor;

import com.bytedance.sdk.component.executor.pool.ExecutorCloser;
import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ObservedThreadPoolExecutor extends ThreadPoolExecutor implements TaskTracker, AutoCloseable {

    public final TaskObserver observer;
    public final TaskTag taskTag;

    public ObservedThreadPoolExecutor(TaskObserver taskObserver, ThreadPoolExecutor threadPoolExecutor, TaskTag tag) {

        // The given pool's queue object is reused rather than copied, so both executors share
        // pending work, while its thread factory and rejection handler are not carried over.
        super(threadPoolExecutor.getCorePoolSize(), threadPoolExecutor.getMaximumPoolSize(),
                threadPoolExecutor.getKeepAliveTime(TimeUnit.MILLISECONDS),
                TimeUnit.MILLISECONDS, threadPoolExecutor.getQueue());

        observer = taskObserver;
        taskTag = tag;
    }

    @Override
    public void close() {
        ExecutorCloser.close(this);
    }

    @Override
    public final void execute(Runnable command) {
        // Notify the observer before executing the task
        observer.onExecute(this, taskTag, StringFog.decrypt("", ""), command);

        // Execute the task using the parent class's execute method
        super.execute(command);
    }

    @Override
    public final Object getSelf() {
        // Return this executor instance
        return this;
    }
}
