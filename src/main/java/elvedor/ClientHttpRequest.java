package elvedor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/* A multipart/form-data POST request, built up part by part and sent by post() */
public class ClientHttpRequest {

    private final String url;
    private final String boundary = "----elvedor" + System.nanoTime();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public ClientHttpRequest(String url) {
        this.url = url;
    }

    /**
     * Adds a file part carrying the file's name and bytes; a missing file throws.
     */
    public void setParameter(String name, File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        writePart("name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream", data);
    }

    /**
     * Adds a text part for each entry.
     */
    public void setMapParameters(Map<String, String> parameters) throws Exception {
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            writePart("name=\"" + parameter.getKey() + "\"", parameter.getValue().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Finishes the body, sends it and returns the response.
     */
    public InputStream post() throws Exception {
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        return connection.getInputStream();
    }

    private void writePart(String disposition, byte[] content) throws Exception {
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
}
