package com.evrovel.sdk;

import java.net.HttpURLConnection;

/**
 * startTime is taken at construction, and timeoutMillis is measured from it.
 */
public final class HttpRequestInfo {
    public final int requestId;
    public final int adTypeCode;
    public final AdOpportunity adFormat;
    public final long startTime;
    public final int timeoutMillis;
    public HttpURLConnection connection;
    /**
     * connection and cancelled stay mutable so the request can be tracked and cancelled after
     * creation.
     */
    public boolean cancelled;

    public HttpRequestInfo(int requestId, int adTypeCode, AdOpportunity adFormat, int timeoutMillis) {
        this.requestId = requestId;
        this.adTypeCode = adTypeCode;
        this.adFormat = adFormat;
        this.startTime = EvrovelPlugin.Now();
        this.timeoutMillis = timeoutMillis;
    }

    public HttpRequestInfo(int requestId, int adTypeCode, AdOpportunity adFormat, AdInfo adInfo, int timeoutMillis) {
        this.requestId = requestId;
        this.adTypeCode = adTypeCode;
        this.adFormat = adFormat;
        this.startTime = EvrovelPlugin.Now();
        this.timeoutMillis = timeoutMillis;
    }
}
