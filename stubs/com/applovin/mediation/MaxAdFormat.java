/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation;

/** An ad format, named by its label. */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
