package com.evrovel.sdk;

import java.util.ArrayList;

/**
 * One creative that the backend returned for an ad. type is "web" (HTML in markup), "image" or
 * "video" (fetched from url). skipDelay and nextSkipDelay are in seconds.
 */
public class AdInfo {
    public String id;
    public String type;
    public String markup;
    public String url;
    public int width;
    public int height;
    public int renderMode;
    public int skipDelay;
    public int nextSkipDelay;
    public CreativeContent storeContent;
    public String clickUrl;
    public ArrayList<String> pauseTrackers;
    public ArrayList<String> resumeTrackers;
}
