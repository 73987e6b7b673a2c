/*
 * Stand-in for the ADN SDK's servers (not the real backends): the remote init config server, and the OM SDK
 * JavaScript on the CDN. Each answer is built from the request.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdnBackend {
    private AdnBackend() {
    }

    public static void register(StubServer stub) {
        // POST https://collector.ads.example/sdk: a batch of diagnostic events (a JSON array), kept in the record.
        stub.route("/sdk", request -> new StubServer.Response(
                "POST".equals(request.method) && request.body.startsWith("[") ? 204 : 400, "text/plain", new byte[0]));
        // POST https://sdk-remote-config.example/v1/init: the config for the app that asked.
        stub.route("/v1/init", AdnBackend::initConfig);
        // GET https://framework.sdk-cdn.example/omid/android/<version>/omsdk-v1.js
        stub.route("/omid/", request -> new StubServer.Response(200, "application/javascript",
                ("// OM SDK JavaScript stand-in served for " + request.path + "\n").getBytes(StandardCharsets.UTF_8)));
    }

    private static StubServer.Response initConfig(StubServer.Request request) {
        if (!"POST".equals(request.method)) {
            return new StubServer.Response(405, "text/plain", new byte[0]);
        }
        String packageName = field(request.body, "packageName");
        if (packageName == null) {
            return new StubServer.Response(400, "text/plain", "no packageName".getBytes(StandardCharsets.UTF_8));
        }
        // Diagnostics only for apps that gave consent; a longer session for the detailed (consented) request.
        boolean consent = "true".equals(field(request.body, "consentGiven"));
        int inactivity = field(request.body, "deviceModel") != null ? 600 : 300;
        return StubServer.Response.json("{\"diagnosticEnabled\":" + consent + ",\"sessionInactivitySeconds\":" + inactivity
                + ",\"extraInitDebug\":\"" + packageName + " " + field(request.body, "sdkVersion") + "\"}");
    }

    /** The value of a top-level string, number or boolean field of a flat JSON object, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"([^\"]*)\"|[^,}\\s]+)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }
}
