// Stand-in for the school's servers: HTTP plumbing (requests, multipart parts, JSON envelopes, paging, placeholder PNGs).
package nhg.loyaltycard.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Http {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An ordered JSON object from name/value pairs; null values are left out when written. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object data) { return m("code", 200, "message", "Thành công", "data", data); }

    /** Page `page` (from 1) of `size` items (size <= 0: all of them) with the app's paging keys. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        int total = all.size(), per = size > 0 ? size : Math.max(total, 1), p = Math.max(page, 1);
        List<?> content = all.subList(Math.min((p - 1) * per, total), Math.min(p * per, total));
        return m("currentPage", p, "totalPages", (total + per - 1) / per, "pageSize", per, "numberOfRecords", content.size(),
                "totalRecords", total, "content", content);
    }

    /** An answer other than success: the HTTP status and the envelope's code and message. */
    static final class Fail extends RuntimeException {
        final int status, code;
        Fail(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    static Fail fail(int status, int code, String message) { return new Fail(status, code, message); }

    /** A reply that is not a JSON envelope (HTML, an image, a JSON error of another shape). */
    record Raw(int status, String type, byte[] body) {
        static Raw json(int status, Object body) { return new Raw(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8)); }
    }

    static final class Part {
        String name, filename, contentType; byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static final class Req {
        final HttpExchange ex; final String method, path; final Map<String, String> query = new LinkedHashMap<>(); final byte[] body;
        private JsonObject json; private Map<String, Part> parts;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            body = ex.getRequestBody().readAllBytes();
        }

        private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        String q(String name) { String v = query.get(name); return v == null || v.isEmpty() || v.equals("null") ? null : v; }
        Integer qi(String name) { try { return Integer.valueOf(q(name)); } catch (Exception e) { return null; } }
        int qi(String name, int def) { Integer v = qi(name); return v == null ? def : v; }
        Double qd(String name) { try { return Double.valueOf(q(name)); } catch (Exception e) { return null; } }
        LocalDate date(String name) { try { return LocalDate.parse(q(name)); } catch (Exception e) { return null; } }

        JsonObject json() {
            if (json == null) {
                JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** A body field as text (numbers too), or null. */
        String js(String key) { JsonElement e = json().get(key); return e == null || e.isJsonNull() ? null : e.getAsString(); }
        Integer ji(String key) { try { return (int) Double.parseDouble(js(key)); } catch (Exception e) { return null; } }
        Double jd(String key) { try { return Double.valueOf(js(key)); } catch (Exception e) { return null; } }

        Map<String, Part> parts() {
            if (parts == null) parts = multipart(body, String.valueOf(header("Content-Type")));
            return parts;
        }

        String part(String name) { Part p = parts().get(name); return p == null ? null : p.text(); }
        /** The named file part, or else the first part that carries a file name. */
        Part file(String name) {
            Part p = parts().get(name);
            return p != null ? p : parts().values().stream().filter(x -> x.filename != null).findFirst().orElse(null);
        }
    }

    private static final Pattern ATTR = Pattern.compile("(?i)(?:^|[;\\s])(name|filename)=\"([^\"]*)\"");

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delim = ("--" + contentType.substring(b + 9).split(";")[0].trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = ATTR.matcher(line);
                    while (m.find()) if (m.group(1).equalsIgnoreCase("name")) p.name = m.group(2); else p.filename = m.group(2);
                } else if (lower.startsWith("content-type:")) p.contentType = line.substring(13).trim();
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (p.name != null) parts.put(p.name, p);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpExchange takes -1 as no body at all and 0 as a chunked body of unknown length, so an
        // empty reply is sent as -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** A 64x64 PNG of one colour chosen from the path, so each avatar or logo looks different. */
    static byte[] png(String path) {
        int h = path.hashCode(), w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) for (int x = 0; x < w; x++) {
            int i = y * (1 + w * 3) + 1 + x * 3;
            raw[i] = (byte) (96 + (h & 0x7f)); raw[i + 1] = (byte) (96 + (h >> 8 & 0x7f)); raw[i + 2] = (byte) (96 + (h >> 16 & 0x7f));
        }
        Deflater z = new Deflater();
        z.setInput(raw); z.finish();
        byte[] buf = new byte[raw.length]; int n = z.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII)); crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII)); out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
