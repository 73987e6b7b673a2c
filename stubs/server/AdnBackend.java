/*
 * Stand-in for the ADN SDK's servers (not the real backends): the remote init config server, the OM SDK
 * JavaScript on the CDN, the bidder, the VAST ad server, the asset CDN, the trackers and the diagnostics collector.
 * Each answer is built from the request; the URLs in a bid and its VAST point back at the host the request was sent to.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import javax.imageio.ImageIO;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdnBackend {
    private AdnBackend() {
    }

    /** What the bidder answers: "fill" (a bid), "empty" (204, no fill) or "down" (503). */
    public static volatile String bidder = "fill";

    public static void register(StubServer stub) {
        // POST https://collector.ads.example/sdk: a batch of diagnostic events (a JSON array), kept in the record.
        stub.route("/sdk", request -> new StubServer.Response(
                "POST".equals(request.method) && request.body.startsWith("[") ? 204 : 400, "text/plain", new byte[0]));
        // POST https://sdk-remote-config.example/v1/init: the config for the app that asked.
        stub.route("/v1/init", AdnBackend::initConfig);
        // GET https://framework.sdk-cdn.example/omid/android/<version>/omsdk-v1.js
        stub.route("/omid/", request -> new StubServer.Response(200, "application/javascript",
                ("// OM SDK JavaScript stand-in served for " + request.path + "\n").getBytes(StandardCharsets.UTF_8)));
        // POST https://bidder.ads.example/rtb/bid: a bid whose VAST starts with a wrapper on this server.
        stub.route("/rtb/bid", AdnBackend::bid);
        // GET /vast/wrapper?depth=N: a wrapper leading to depth N-1, and at 0 to the inline ad; /vast/loop leads to itself.
        stub.route("/vast/", AdnBackend::vast);
        // GET /assets/<name>: the ad's files.
        stub.route("/assets/", AdnBackend::asset);
        // GET /track/<event>, /click/<target>: trackers and click targets; the server records them.
        stub.route("/track/", request -> new StubServer.Response(200, "image/gif", new byte[0]));
        stub.route("/click/", request -> new StubServer.Response(200, "text/html", "<html></html>".getBytes(StandardCharsets.UTF_8)));
    }

    private static StubServer.Response bid(StubServer.Request request) {
        String token = field(request.body, "token");
        String placement = field(request.body, "placement");
        if (!"POST".equals(request.method) || token == null || placement == null) {
            return new StubServer.Response(400, "text/plain", "token and placement required".getBytes(StandardCharsets.UTF_8));
        }
        if ("empty".equals(bidder)) {
            return new StubServer.Response(204, null, new byte[0]);
        }
        if ("down".equals(bidder)) {
            return new StubServer.Response(503, "text/plain", "bidder unavailable".getBytes(StandardCharsets.UTF_8));
        }
        String base = base(request);
        if ("native".equals(placement)) {
            return StubServer.Response.json(nativeBidPayload(base, false).replace("native-bid", UUID.randomUUID().toString()));
        }
        String adm = wrapper(base + "/vast/wrapper?depth=1", base);
        return StubServer.Response.json("{\"id\":\"" + UUID.randomUUID() + "\",\"price\":1.25,\"campaign_id\":\"stub-" + placement
                + "\",\"creative_id\":\"stub-creative\",\"creative_type\":\"video\",\"store_url\":\"" + base
                + "/click/store\",\"app_name\":\"Stub App\",\"close_delay\":1,\"mode\":\"download_only\",\"adm\":" + quote(adm) + "}");
    }

    /** A bid payload as the bidder would answer, for apps that got their bid elsewhere. */
    public static String bidPayload(String base) {
        return "{\"id\":\"payload-bid\",\"price\":2.5,\"campaign_id\":\"stub-payload\",\"store_url\":\"" + base
                + "/click/store\",\"close_delay\":1,\"adm\":" + quote(inline(base)) + "}";
    }

    /**
     * A native bid, its ad markup the native ad: title (1), icon (2), body (3), main media (5: an image, or with video a nested VAST ad) and call to
     * action (6); a click tracker (code 500), the price (display item, type 2 code 555), the click's landing page opened
     * in the in-app browser (its event trackers), and the impression tracker.
     */
    public static String nativeBidPayload(String base, boolean video) {
        String main = video ? "{\"id\":5,\"nested\":{\"url\":\"" + base + "/vast/inline\",\"size\":{\"value\":\"0.5625\"}}}"
                : "{\"id\":5,\"image\":{\"url\":\"" + base + "/assets/main.png\",\"size\":{\"value\":\"1.91\"}}}";
        return "{\"id\":\"native-bid\",\"adm\":" + quote("{\"items\":[{\"id\":1,\"title\":{\"text\":\"Stub native title\"}},"
                + "{\"id\":2,\"image\":{\"url\":\"" + base + "/assets/icon.png\"}},{\"id\":3,\"data\":{\"value\":\"Stub body\"}},"
                + main + ",{\"id\":6,\"data\":{\"value\":\"Install\"}}],"
                + "\"trackers\":[{\"type\":1,\"code\":500,\"value\":\"" + base + "/track/native-click?el=[CLICK_ELEMENT]\"},"
                + "{\"type\":2,\"code\":555,\"value\":\"1.5\",\"resource\":{\"name\":\"price\"}}],"
                + "\"clickData\":{\"url\":\"" + base + "/click/landing\",\"items\":[\"" + base + "/track/browser?event=[EVENT]\"]},"
                + "\"request\":{\"enabled\":true},\"impressions\":[\"" + base + "/track/native-impression\"]}") + "}";
    }

    /** A bid payload whose ad is its end card alone (an image scene, shown at once). */
    public static String endCardBidPayload(String base) {
        String t = base + "/track/";
        String vast = "<VAST version=\"4.0\"><Ad id=\"stub-endcard\"><InLine><Impression>" + t + "impression?ts=[TIMESTAMP_UNIX]</Impression>"
                + "<Creatives>" + endCard(base, "") + "</Creatives>" + adExtensions(t) + "</InLine></Ad></VAST>";
        return "{\"id\":\"endcard-bid\",\"price\":0.75,\"app_name\":\"Stub App\",\"close_delay\":0,\"adm\":" + quote(vast) + "}";
    }

    /** The same end card, its bid giving display options: a JSON object naming the controls to show (README). */
    public static String endCardBidPayload(String base, String options) {
        return "{\"options\":" + options + "," + endCardBidPayload(base).substring(1);
    }

    private static StubServer.Response vast(StubServer.Request request) {
        String base = base(request);
        String xml;
        if (request.path.equals("/vast/loop")) {
            xml = wrapper(base + "/vast/loop", base);
        } else if (request.path.equals("/vast/wrapper")) {
            int depth = Integer.parseInt(request.query == null ? "0" : request.query.replaceAll(".*depth=(\\d+).*", "$1"));
            xml = wrapper(depth > 0 ? base + "/vast/wrapper?depth=" + (depth - 1) : base + "/vast/inline", base);
        } else {
            xml = inline(base);
        }
        return new StubServer.Response(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String wrapper(String next, String base) {
        return "<VAST version=\"4.0\"><Ad id=\"w\"><Wrapper><Impression>" + base + "/track/wrapper-impression</Impression>"
                + "<Error>" + base + "/track/error?code=[ERRORCODE]</Error><VASTAdTagURI><![CDATA[" + next + "]]></VASTAdTagURI>"
                + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">" + base + "/track/wrapper-start</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickTracking>" + base + "/track/wrapper-click</ClickTracking></VideoClicks>"
                + "</Linear></Creative></Creatives></Wrapper></Ad></VAST>";
    }

    /**
     * The inline ad: a video, then an MRAID page in the end-card slot, then an end card image, each with its click and
     * trackers; the ad's tracking groups and an OM verification script.
     */
    private static String inline(String base) {
        String t = base + "/track/";
        return "<VAST version=\"4.0\"><Ad id=\"stub-ad\"><InLine><AdSystem>stub</AdSystem><AdTitle>Stub ad</AdTitle>"
                + "<Impression>" + t + "impression?ts=[TIMESTAMP_UNIX]</Impression><Error>" + t + "error?code=[ERRORCODE]</Error><Creatives>"
                + "<Creative id=\"video\" sequence=\"1\"><Linear><Duration>00:00:10</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + t + "start</Tracking><Tracking event=\"firstQuartile\">" + t + "firstQuartile</Tracking>"
                + "<Tracking event=\"midpoint\">" + t + "midpoint</Tracking><Tracking event=\"thirdQuartile\">" + t + "thirdQuartile</Tracking>"
                + "<Tracking event=\"complete\">" + t + "complete</Tracking><Tracking event=\"progress\" offset=\"00:00:05\">" + t
                + "progress?at=[CONTENTPLAYHEAD]</Tracking><Tracking event=\"fullscreen\">" + t + "fullscreen</Tracking>"
                + "<Tracking event=\"exitFullscreen\">" + t + "exit-fullscreen</Tracking></TrackingEvents><VideoClicks><ClickThrough>" + base + "/click/landing</ClickThrough>"
                + "<ClickTracking>" + t + "click</ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\""
                + " width=\"320\" height=\"480\">" + base + "/assets/video.mp4</MediaFile></MediaFiles></Linear></Creative>"
                + "<Creative id=\"playable\" sequence=\"2\"><CreativeExtensions><CreativeExtension type=\"adn\"><Label>com.stub.app</Label>"
                + "<Slot>end-card</Slot></CreativeExtension></CreativeExtensions><Linear><Duration>00:00:05</Duration><VideoClicks><ClickThrough>" + base
                + "/click/landing</ClickThrough></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"text/html\""
                + " apiFramework=\"mraid\">" + base + "/assets/playable.html</MediaFile></MediaFiles></Linear></Creative>"
                + endCard(base, " sequence=\"3\"") + "</Creatives>" + adExtensions(t)
                + "<AdVerifications><Verification vendor=\"stub-vendor\"><JavaScriptResource apiFramework=\"omid\"><![CDATA[" + base
                + "/omid/verification.js]]></JavaScriptResource><VerificationParameters><![CDATA[stub=1]]></VerificationParameters>"
                + "</Verification></AdVerifications></InLine></Ad></VAST>";
    }

    /**
     * The end card: a companion image with, in its CreativeExtension, the promoted app's package, its sizing (fill) and
     * settings; its click, its click tracker (the creative's id in [CREATIVE_ID]) and its creativeView tracker.
     */
    private static String endCard(String base, String sequence) {
        String t = base + "/track/";
        return "<Creative id=\"endcard\"" + sequence + "><CreativeExtensions><CreativeExtension type=\"adn\"><Label>com.stub.app</Label>"
                + "<Sizing>fill</Sizing><Settings enabled=\"true\" maxAds=\"1\" timeout=\"30\"/></CreativeExtension></CreativeExtensions>"
                + "<CompanionAds><Companion width=\"320\" height=\"480\">"
                + "<StaticResource creativeType=\"image/png\"><![CDATA[" + base + "/assets/endcard.png]]></StaticResource>"
                + "<TrackingEvents><Tracking event=\"creativeView\">" + t + "endcard-view</Tracking></TrackingEvents>"
                + "<CompanionClickThrough>" + base + "/click/store</CompanionClickThrough>"
                + "<CompanionClickTracking>" + t + "endcard-click?creative=[CREATIVE_ID]</CompanionClickTracking></Companion></CompanionAds></Creative>";
    }

    /** The ad-level tracking groups, by name in the InLine's Extensions: redirection (fired with each click) and sceneClose. */
    private static String adExtensions(String t) {
        return "<Extensions><Extension type=\"adn\"><TrackingEvents><Tracking event=\"redirection\">" + t + "redirection</Tracking>"
                + "<Tracking event=\"sceneClose\">" + t + "scene-close?reason=[CLOSE_REASON]</Tracking></TrackingEvents></Extension></Extensions>";
    }

    private static StubServer.Response asset(StubServer.Request request) {
        String name = request.path.substring("/assets/".length());
        if (name.endsWith(".png")) {
            return new StubServer.Response(200, "image/png", png());
        }
        if (name.endsWith(".html")) {
            return new StubServer.Response(200, "text/html", ("<html><body style=\"background:#2e7d32\"><a href=\"mraid://open?url="
                    + base(request) + "/click/landing\">Play</a><script>location.href='mraid://load-success'</script></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A video's bytes: an MP4 file type box, then filler (players here do not decode it).
        byte[] video = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, video, 0, head.length);
        return new StubServer.Response(200, "video/mp4", video);
    }

    /** A small end card image: a solid blue square. */
    private static byte[] png() {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, 0x1565C0);
            }
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base(StubServer.Request request) {
        return "http://" + request.headers.getOrDefault("host", "127.0.0.1");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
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
