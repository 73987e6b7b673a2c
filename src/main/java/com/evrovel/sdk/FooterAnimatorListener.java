/*
 * When the footer's slide-in animation ends, sets the footer time to 0, which CountdownTask then
 * advances toward the hide time.
 */
package com.evrovel.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Starts the footer's clock once it has slid in. */
public final class FooterAnimatorListener extends AnimatorListenerAdapter {
    public final RenderActivity activity;

    public FooterAnimatorListener(RenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        RenderActivity.setFooterTime(activity, 0L);
    }
}
