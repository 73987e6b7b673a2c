package com.ironsource.adqualitysdk.sdk;

/**
 * Where the code hides its strings. This class decodes nothing: it hands the hidden data back as it
 * was given, so the calls compile and run and no hidden string is shown as plain text.
 */
public final class StringFog {
    private StringFog() {
    }

    public static String decrypt(String data, String key) {
        return data;
    }
}
