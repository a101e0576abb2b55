/*
 * Stand-in for the school backend (part of the stand-in server in stubs/server): one decoded HTTP
 * request as the app's Retrofit/OkHttp client sends it — path segments, query, headers, body and
 * multipart parts.
 */
package standin.server;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request after transport decoding. Query values are form-decoded (OkHttp percent-encodes them),
 * path segments are URI-decoded, so "+" stays "+".
 */
record Request(String method, List<String> path, Map<String, List<String>> query, Headers headers,
               byte[] body) {

    /** One part of a multipart/form-data body. */
    record Part(String fileName, String contentType, byte[] data) {}

    static List<String> segments(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return segments;
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    /** The first value of a query parameter, or null when it is absent. */
    String q(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> qs(String name) {
        return query.getOrDefault(name, List.of());
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    /**
     * Splits a multipart/form-data body into its named parts. A body of another type has no parts.
     */
    Map<String, Part> parts() {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = header("Content-Type");
        String boundary = type == null ? null : param(type, "boundary");
        if (boundary == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) return parts;
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) break;
            String name = null, fileName = null, contentType = null;
            for (String line : new String(data, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("Content-Disposition")) {
                    name = param(value, "name");
                    fileName = param(value, "filename");
                } else if (key.equalsIgnoreCase("Content-Type")) {
                    contentType = value;
                }
            }
            if (name != null) {
                parts.put(name, new Part(fileName, contentType, Arrays.copyOfRange(data, headEnd + 4, next)));
            }
            pos = next;
        }
        return parts;
    }

    /** A parameter of a header value such as {@code form-data; name="file"}, unquoted. */
    static String param(String header, String key) {
        for (String p : header.split(";")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
