/* Stand-in for the IAB Open Measurement SDK's Position (not the real thing). */
package com.iab.omid.library.voodooio.adsession.media;

public enum Position { PREROLL, MIDROLL, POSTROLL, STANDALONE }
