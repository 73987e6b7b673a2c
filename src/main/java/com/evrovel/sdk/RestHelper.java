package com.evrovel.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * HTTP to the backend and trackers, on its own thread so that no request holds up the SDK's
 * executor. Requests run one at a time, in the order they were made.
 */
public final class RestHelper {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * POSTs the JSON body to url on the plugin's RestHelper. The future gives the response body,
     * or throws when the server answers with an error status.
     */
    public static Future<String> post(final String url, final byte[] body, final HttpRequestInfo requestInfo) {
        final RestHelper restHelper = EvrovelPlugin._instance._restHelper;
        return restHelper.executor.submit(() -> restHelper.send(url, body, requestInfo));
    }

    /**
     * Sends a POST when body is set and a GET otherwise. requestInfo, when set, gets the
     * connection, so that its request can be cancelled.
     */
    public String send(String url, byte[] body, HttpRequestInfo requestInfo) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (requestInfo != null) {
            requestInfo.connection = connection;
            connection.setConnectTimeout(requestInfo.timeoutMillis);
            connection.setReadTimeout(requestInfo.timeoutMillis);
        }
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            return new String(response.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
