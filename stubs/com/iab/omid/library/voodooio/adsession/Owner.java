/* Stand-in for the IAB Open Measurement SDK's Owner (not the real thing). */
package com.iab.omid.library.voodooio.adsession;

public enum Owner { NATIVE, JAVASCRIPT, NONE }
