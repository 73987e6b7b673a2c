/*
 * Stand-in for the Evrovel SDK's backend (not the real service): serves the SDK's config, whose endpoints point back at
 * this server, and accepts the SDK's reports (the StubServer records every one).
 */
package server;

import java.nio.charset.StandardCharsets;

public final class EvrovelBackend {
    /** The events the SDK reports; the config names an endpoint for each. */
    private static final String[] EVENTS = {
        "ExternalMediationRequest", "ExternalMediationResponse", "ExternalMediationImpression", "ExternalMediationClick",
    };

    private EvrovelBackend() {
    }

    public static void register(StubServer stub) {
        stub.route("/evrovel/config", EvrovelBackend::config);
        stub.route("/evrovel/event/", request -> request.body.startsWith("{")
                ? new StubServer.Response(204, null, new byte[0])
                : new StubServer.Response(400, "text/plain", "a report is a JSON object".getBytes(StandardCharsets.UTF_8)));
    }

    /** Each event's endpoint is on the host that the SDK asked for its config. */
    private static StubServer.Response config(StubServer.Request request) {
        String base = "http://" + request.headers.get("host") + "/evrovel/event/";
        StringBuilder endpoints = new StringBuilder();
        for (String event : EVENTS) {
            endpoints.append(endpoints.length() == 0 ? "" : ",").append('"').append(event).append("\":\"").append(base).append(event).append('"');
        }
        return StubServer.Response.json("{\"endpoints\":{" + endpoints + "}}");
    }
}
