/*
 * Keeps one process-wide activity monitor whose callback forwards the intent of each started
 * activity to the shared activity tracker.
 */
package io.privonor.wave;

import android.app.Instrumentation;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds an activity monitor that reports every started activity intent.
 */
public final class ActivityMonitorHolder {
    @NotNull
    public static final ActivityMonitorHolder instance = new ActivityMonitorHolder();
    @NotNull
    private static final Object activityMonitor = new Instrumentation.ActivityMonitor() {
        @Override
        @Nullable
        public Instrumentation.ActivityResult onStartActivity(@NotNull Intent intent) {
            Services.Instance.getActivityTracker().onActivityStart(intent);
            // Returning null leaves the start uninterrupted; a non-null result would make the
            // monitor intercept the launch instead.
            return null;
        }
    };

    private ActivityMonitorHolder() {
    }

    @NotNull
    public final Object getActivityMonitor() {
        return activityMonitor;
    }
}
