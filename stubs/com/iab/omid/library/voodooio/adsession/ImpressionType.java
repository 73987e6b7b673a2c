/* Stand-in for the IAB Open Measurement SDK's ImpressionType (not the real thing). */
package com.iab.omid.library.voodooio.adsession;

public enum ImpressionType { BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE }
