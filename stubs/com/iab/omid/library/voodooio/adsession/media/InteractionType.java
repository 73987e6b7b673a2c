/* Stand-in for the IAB Open Measurement SDK's InteractionType (not the real thing). */
package com.iab.omid.library.voodooio.adsession.media;

public enum InteractionType { CLICK, INVITATION_ACCEPTED }
