// Backend stand-in (not the real server): one request as the operations read it: headers, query
// parameters, the JSON body, and the fields and files of a multipart/form-data body.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    /** A file part of a multipart body. */
    public record Part(String fileName, String type, byte[] data) {
    }

    public final String method;
    /** The host the app named (e.g. backend.example) and the php file (e.g. indexV1.php). */
    public final String host;
    public final String php;
    public final String path;
    public final Headers headers;
    public final Map<String, String> query = new HashMap<>();
    public final byte[] body;
    /** The JSON body; empty when there is none. */
    public final JsonObject json;
    public final Map<String, String> fields = new HashMap<>();
    public final Map<String, Part> files = new HashMap<>();

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        headers = ex.getRequestHeaders();
        String h = headers.getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = ex.getRequestURI().getPath();
        php = path.substring(path.lastIndexOf('/') + 1);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        body = ex.getRequestBody().readAllBytes();
        String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String text = "";
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            multipart(boundary.group(1));
        } else {
            text = new String(body, StandardCharsets.UTF_8).trim();
        }
        json = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String param(String name) {
        return query.get(name);
    }

    /** A value the app sent, from the JSON body or else a form field; "" when it sent none. */
    public String get(String name) {
        JsonElement v = json.get(name);
        if (v != null && !v.isJsonNull()) {
            return v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }
        return fields.getOrDefault(name, "");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into fields and file parts. */
    private void multipart(String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no CRLF before it: search from a virtual CRLF before the body.
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (at >= -2) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            int headEnd = indexOf(body, blank, start);
            int next = indexOf(body, delimiter, headEnd);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, next);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Matcher type = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                files.put(name, new Part(fileName, type.find() ? type.group(1) : "application/octet-stream", data));
            }
            at = next;
        }
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
