/* Stand-in for the IAB Open Measurement SDK's Partner (not the real thing): the integration's name and version. */
package com.iab.omid.library.voodooio.adsession;

public final class Partner {
    public final String name;
    public final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("Name is null or empty");
        return new Partner(name, version);
    }
}
