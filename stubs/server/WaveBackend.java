/*
 * Stand-in for Wave's servers (not the real ones). Media under /wave/media/NAME is a text made from NAME, sent
 * br- or gzip-encoded as the query asks (encoding=br or encoding=gzip), or with the status it asks (status=404, its
 * body a short text).
 * Wave's event tracker and VAST pixels get StubServer's default answer (200, recorded).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public final class WaveBackend {
    private static final String MEDIA = "/wave/media/";

    private WaveBackend() {
    }

    public static void register(StubServer stub) {
        stub.route(MEDIA, WaveBackend::media);
    }

    private static StubServer.Response media(StubServer.Request request) {
        String query = request.query == null ? "" : request.query;
        Matcher status = Pattern.compile("status=(\\d+)").matcher(query);
        if (status.find()) {
            return new StubServer.Response(Integer.parseInt(status.group(1)), "text/plain", ("Status " + status.group(1)).getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = ("Media " + request.path.substring(MEDIA.length())).getBytes(StandardCharsets.UTF_8);
        if (query.contains("encoding=gzip")) {
            return new StubServer.Response(200, "text/plain", gzip(body)).withHeader("Content-Encoding", "gzip");
        }
        if (query.contains("encoding=br")) {
            return new StubServer.Response(200, "text/plain", brotli(body)).withHeader("Content-Encoding", "br");
        }
        return new StubServer.Response(200, "text/plain", body);
    }

    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Brotli's plainest form (RFC 7932), for up to 64 KiB: a window of 16 bits, one uncompressed meta-block holding
     * the data, then an empty last meta-block.
     */
    private static byte[] brotli(byte[] data) {
        // Bits from the lowest: WBITS 0 (16), ISLAST 0, MNIBBLES 0 (4 nibbles), MLEN-1 in 16 bits, ISUNCOMPRESSED 1.
        int header = ((data.length - 1) << 4) | (1 << 20);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(header >> 8);
        out.write(header >> 16);
        out.write(data, 0, data.length);
        // ISLAST 1, ISLASTEMPTY 1.
        out.write(0x03);
        return out.toByteArray();
    }
}
