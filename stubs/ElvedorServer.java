// Stand-in for the Elvedor API server, which can't be had here. It is not the real service: it
// answers each multipart/form-data POST in text/plain with the fields it received and whether
// their md5 signature matches the shared key.
// Run: java stubs/ElvedorServer.java PORT KEY
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class ElvedorServer {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Elvedor stand-in listening on port " + args[0]);
    }

    public static HttpServer start(int port, String key) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            // ISO-8859-1 maps each byte to one char, so parts can be cut as text and sized in bytes.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);

            Map<String, String> fields = new TreeMap<>();
            Map<String, String> files = new TreeMap<>();
            for (String part : body.split(boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    files.put(name, filename + " (" + content.length() + " bytes)");
                } else {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }

            StringBuilder signed = new StringBuilder();
            StringBuilder answer = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                answer.append(field.getKey()).append('=').append(field.getValue()).append('\n');
                if (!field.getKey().equals("md5")) {
                    signed.append(field.getValue());
                }
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                answer.append(file.getKey()).append('=').append(file.getValue()).append('\n');
            }
            answer.append(md5(signed + key).equals(fields.get("md5")) ? "md5 ok" : "md5 mismatch").append('\n');

            byte[] response = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, response.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response);
            }
        });
        server.start();
        return server;
    }

    private static String attribute(String headers, String name) {
        int start = headers.indexOf(" " + name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
