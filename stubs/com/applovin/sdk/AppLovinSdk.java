/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.sdk;

/** The host SDK instance that MAX hands to each adapter it creates. */
public class AppLovinSdk {
}
