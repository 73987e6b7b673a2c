/* Stand-in for the IAB Open Measurement SDK's CreativeType (not the real thing). */
package com.iab.omid.library.voodooio.adsession;

public enum CreativeType { NATIVE_DISPLAY, VIDEO, HTML_DISPLAY }
