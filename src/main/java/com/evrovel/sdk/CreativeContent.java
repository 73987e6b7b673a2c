package com.evrovel.sdk;

/**
 * The store footer that a fullscreen creative shows: the app's icon, rating, title and
 * description. showTimes and hideTimes are in seconds from the start of the creative.
 */
public class CreativeContent {
    public String iconUrl;
    public String clickUrl;
    public String title;
    public String description;
    public float rating;
    public int[] showTimes = new int[2];
    public int[] hideTimes = new int[2];
}
