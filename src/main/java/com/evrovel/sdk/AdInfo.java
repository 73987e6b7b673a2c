package com.evrovel.sdk;

/**
 * One creative that the backend returned for an ad. skipDelay and nextSkipDelay are in seconds.
 */
public class AdInfo {
    public String id;
    public int skipDelay;
    public int nextSkipDelay;
    public CreativeContent storeContent;
    public String clickUrl;
}
