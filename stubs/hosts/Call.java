/*
 * Part of the stand-in provider hosts (see HostServer): one request as a provider class reads it
 * (host, path, query, headers, form and multipart bodies) and its reply.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    /** One part of a multipart body. */
    static class Part {
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange exchange;
    final String method, host, path;
    final Map<String, String> query;
    final byte[] body;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String raw = exchange.getRequestURI().getPath();
        int slash = raw.indexOf('/', 1);
        // The provider host is taken from the first path segment, not from the Host header a real
        // server reads: /api.box.com/2.0/users/me gives host api.box.com and path /2.0/users/me,
        // and a path with no second slash gives an empty path.
        host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
        path = slash < 0 ? "" : raw.substring(slash);
        query = decode(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        body = out.toByteArray();
    }

    /** key=value pairs joined by '&', each part percent-decoded. */
    static Map<String, String> decode(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    Map<String, String> form() {
        return decode(new String(body, StandardCharsets.UTF_8));
    }

    JSONObject json() throws Exception {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /** The parts of a multipart body by their names, with the boundary its Content-Type gives. */
    Map<String, Part> parts() {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = String.valueOf(header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] boundary = ("--" + type.substring(at + 9).split(";")[0].trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            int next = indexOf(body, boundary, headEnd);
            if (next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Part part = new Part();
            int end = next - 2 >= headEnd + 4 && body[next - 2] == '\r' ? next - 2 : next;
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            String name = attribute(head, "name");
            part.fileName = attribute(head, "filename");
            parts.put(name == null ? "" + parts.size() : name, part);
            start = next;
        }
        return parts;
    }

    static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"?([^\";\r\n]*)\"?").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    void reply(int status, String type, byte[] data) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    void json(int status, Object json) throws IOException {
        reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        reply(302, null, new byte[0]);
    }
}
