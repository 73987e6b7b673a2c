/* Stand-in for the IAB Open Measurement SDK's AdEvents (not the real thing): loaded and impression, once each, on a started session. */
package com.iab.omid.library.voodooio.adsession;

public final class AdEvents {
    private final AdSession session;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null) throw new IllegalArgumentException("AdSession is null");
        return new AdEvents(session);
    }

    public void loaded() {
        if (session.loaded) throw new IllegalStateException("Loaded event can only be sent once");
        session.loaded = true;
    }

    public void loaded(com.iab.omid.library.voodooio.adsession.media.VastProperties vastProperties) {
        loaded();
    }

    public void impressionOccurred() {
        if (!session.started || session.finished) throw new IllegalStateException("AdSession is not started");
        if (session.impression) throw new IllegalStateException("Impression event can only be sent once");
        session.impression = true;
    }
}
