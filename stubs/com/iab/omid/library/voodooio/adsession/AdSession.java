/* Stand-in for the IAB Open Measurement SDK's AdSession (not the real thing): it keeps the session's state and view; it measures nothing. */
package com.iab.omid.library.voodooio.adsession;

import android.view.View;

public final class AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public View adView;
    public boolean started;
    public boolean finished;
    boolean loaded;
    boolean impression;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!com.iab.omid.library.voodooio.Omid.isActive()) throw new IllegalStateException("Method called before OM SDK activation");
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (!finished) adView = view;
    }

    public void start() {
        if (!finished) started = true;
    }

    public void finish() {
        finished = true;
        adView = null;
    }
}
