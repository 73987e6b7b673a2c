/*
 * Holds bookkeeping for one outgoing ad HTTP request: request id, ad type code, opportunity and
 * timeout, plus a connection and a cancelled flag that the owner sets later.
 */
package com.evrovel.sdk;

import java.net.HttpURLConnection;

public final class HttpRequestInfo {
    public final int requestId;
    public final int adTypeCode;
    public final AdOpportunity adOpportunity;
    public final long startTime;
    public final int timeoutMillis;
    public HttpURLConnection connection;
    public boolean cancelled;

    public HttpRequestInfo(int requestId, int adTypeCode, AdOpportunity adOpportunity, int timeoutMillis) {
        this.requestId = requestId;
        this.adTypeCode = adTypeCode;
        this.adOpportunity = adOpportunity;
        // Stamped at construction, so elapsed time compared against timeoutMillis counts from when
        // this record is created, not from when the connection opens.
        this.startTime = EvrovelPlugin.Now();
        this.timeoutMillis = timeoutMillis;
    }

    public HttpRequestInfo(int requestId, int adTypeCode, AdOpportunity adOpportunity, AdInfo adInfo, int timeoutMillis) {
        this.requestId = requestId;
        this.adTypeCode = adTypeCode;
        this.adOpportunity = adOpportunity;
        this.startTime = EvrovelPlugin.Now();
        this.timeoutMillis = timeoutMillis;
    }
}
