/*
 * Holds ad provider settings and renders them as a hand-built JSON object through toJson.
 * providerAdUnits must map String keys to String[] values, or the casts in toJson throw
 * ClassCastException.
 */
package com.evrovel.sdk;

import java.util.HashMap;
import java.util.Set;

public class ProviderConfig {
    public boolean skipOptimization;
    public HashMap providerAdUnits;
    private final int disabledFeatures;

    /**
     * Unboxing skipOptimization throws NullPointerException when null is passed.
     */
    public ProviderConfig(Boolean skipOptimization, HashMap providerAdUnits, int disabledFeatures) {
        this.skipOptimization = skipOptimization;
        this.providerAdUnits = providerAdUnits;
        this.disabledFeatures = disabledFeatures;
    }

    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"skipOptimization\":");
        sb.append(this.skipOptimization ? "true" : "false");
        // All provider ad units go into one quoted JSON string rather than a nested object.
        sb.append(",\"providerAdUnits\":\"");
        Set<String> providerIdentifiers = this.providerAdUnits.keySet();
        boolean first = true;
        // Key order follows HashMap iteration, which is unspecified; for example, a mapped to [x,
        // y] and b to [z] gives "a:x,y,b:z".
        for (String key : providerIdentifiers) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(key);
            sb.append(':');

            // Reset for each key so the first value of every provider has no leading comma.
            boolean firstValue = true;
            for (String value : (String[]) this.providerAdUnits.get(key)) {
                if (firstValue) {
                    firstValue = false;
                } else {
                    sb.append(',');
                }
                sb.append(value);
            }
        }
        sb.append("\"");
        sb.append(",\"disabledFeatures\":");
        // Written as a bare JSON number.
        sb.append(disabledFeatures);
        sb.append("}");
        return sb.toString();
    }
}
