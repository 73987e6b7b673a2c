/* Stand-in for the IAB Open Measurement SDK's MediaEvents (not the real thing): it keeps the video events it was told, in order. */
package com.iab.omid.library.voodooio.adsession.media;

import com.iab.omid.library.voodooio.adsession.AdSession;
import java.util.ArrayList;
import java.util.List;

public final class MediaEvents {
    public final List<String> events = new ArrayList<>();

    private MediaEvents() {
    }

    /**
     * This stub checks the session only for null and never keeps it, so each call below only adds
     * a name to events, while the OM SDK sends each event to its ad session.
     */
    public static MediaEvents createMediaEvents(AdSession session) {
        if (session == null) throw new IllegalArgumentException("AdSession is null");
        return new MediaEvents();
    }

    public void start(float duration, float mediaPlayerVolume) {
        if (duration <= 0) throw new IllegalArgumentException("Invalid Media duration");
        events.add("start");
    }

    public void firstQuartile() { events.add("firstQuartile"); }

    public void midpoint() { events.add("midpoint"); }

    public void thirdQuartile() { events.add("thirdQuartile"); }

    public void complete() { events.add("complete"); }

    public void pause() { events.add("pause"); }

    public void resume() { events.add("resume"); }

    public void volumeChange(float volume) { events.add("volumeChange"); }

    public void adUserInteraction(InteractionType type) { events.add("adUserInteraction"); }
}
