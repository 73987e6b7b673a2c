package io.privonor.wave;

import android.view.View;
import android.view.Window;

/**
 * attach receives the window; apply receives the previous and new status bar style plus both tint
 * flags.
 */
interface WindowStateListener {
    void attach(Window window);

    void apply(
        StatusBarStyle previousStatusBarStyle,
        StatusBarStyle statusBarStyle,
        Window window,
        View view,
        boolean darkStatusBarTint,
        boolean darkNavigationBarTint
    );
}
