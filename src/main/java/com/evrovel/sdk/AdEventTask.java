/*
 * Runnable that, when run, hands its stored error to its stored ad's onError, so the call happens
 * wherever the task is executed.
 */
package com.evrovel.sdk;

public final class AdEventTask implements Runnable {
    public final Ad ad;
    public final AdError error;

    public AdEventTask(final Ad ad, final AdError adError) {
        this.ad = ad;
        this.error = adError;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ad.onError(error);
    }
}
