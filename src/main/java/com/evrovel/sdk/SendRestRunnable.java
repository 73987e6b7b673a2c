package com.evrovel.sdk;

/**
 * Fires one tracker URL with a GET; a failure is only logged.
 */
public final class SendRestRunnable implements Runnable {
    public final RestHelper restHelper;
    public final String url;

    public SendRestRunnable(RestHelper restHelper, String url) {
        this.restHelper = restHelper;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            restHelper.send(url, null, null);
        } catch (Exception e) {
            EvrovelPlugin.NLogW("Tracker " + url + " error: " + e.getMessage());
        }
    }
}
