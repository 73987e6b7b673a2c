/*
 * Stand-in for the Evrovel SDK's backend (not the real service): serves the SDK's config, whose endpoints point back at
 * this server, answers ad requests with a web creative made for the requested ad unit, and accepts the SDK's reports
 * (the StubServer records every one).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EvrovelBackend {
    /** The events the SDK reports; the config names an endpoint for each. */
    private static final String[] EVENTS = {
        "ExternalMediationRequest", "ExternalMediationResponse", "ExternalMediationImpression", "ExternalMediationClick",
    };

    private EvrovelBackend() {
    }

    public static void register(StubServer stub) {
        stub.route("/evrovel/config", EvrovelBackend::config);
        stub.route("/evrovel/ad", EvrovelBackend::ad);
        stub.route("/evrovel/event/", request -> request.body.startsWith("{")
                ? new StubServer.Response(204, null, new byte[0])
                : new StubServer.Response(400, "text/plain", "a report is a JSON object".getBytes(StandardCharsets.UTF_8)));
    }

    private static String base(StubServer.Request request) {
        return "http://" + request.headers.get("host");
    }

    /** Each endpoint is on the host that the SDK asked for its config. */
    private static StubServer.Response config(StubServer.Request request) {
        StringBuilder endpoints = new StringBuilder("\"AdRequest\":\"" + base(request) + "/evrovel/ad\"");
        for (String event : EVENTS) {
            endpoints.append(",\"").append(event).append("\":\"").append(base(request)).append("/evrovel/event/").append(event).append('"');
        }
        return StubServer.Response.json("{\"endpoints\":{" + endpoints + "}}");
    }

    /**
     * A web creative for the requested ad unit: 320x50 for a banner, 320x480 with a 5 s skip delay otherwise. A request
     * without an ad unit gets no fill (204).
     */
    private static StubServer.Response ad(StubServer.Request request) {
        String adUnit = field(request.body, "ad_unit_id");
        String adType = field(request.body, "ad_type");
        if (adUnit == null || adUnit.isEmpty()) {
            return new StubServer.Response(204, null, new byte[0]);
        }
        boolean banner = "banner".equals(adType);
        String id = adUnit + "-" + Integer.toHexString(request.body.hashCode());
        String markup = "<html><body style=\\\"margin:0;background:#1570EF;color:#FFFFFF\\\"><p>Stand-in " + adType
                + " ad for " + adUnit + "</p></body></html>";
        return StubServer.Response.json("{\"id\":\"" + id + "\",\"type\":\"web\",\"markup\":\"" + markup + "\""
                + ",\"width\":320,\"height\":" + (banner ? 50 : 480) + ",\"skip_delay\":" + (banner ? 0 : 5)
                + ",\"click_url\":\"" + base(request) + "/evrovel/click/" + id + "\"}");
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }
}
