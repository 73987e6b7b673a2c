package io.privonor.wave;

import android.view.View;
import android.view.Window;

/**
 * attach receives the window; apply receives the status bar's and the navigation bar's style plus
 * whether each bar is dark.
 */
interface StatusBarController {
    void attach(Window window);

    void apply(
        StatusBarStyle statusBarStyle,
        StatusBarStyle navigationBarStyle,
        Window window,
        View view,
        boolean statusBarIsDark,
        boolean navigationBarIsDark
    );
}
