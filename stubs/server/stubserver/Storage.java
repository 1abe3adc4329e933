package stubserver;

// Stands in for S3 object storage: PUT /<bucket>/<key> stores the body, a GET of the same path returns it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Storage implements HttpHandler {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("PUT")) {
            objects.put(path, ex.getRequestBody().readAllBytes());
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] body = objects.get(path);
        // A missing key gives a bare 404 here, where S3 answers with an XML NoSuchKey error.
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (body != null) o.write(body);
        }
    }
}
