package stubserver;

// The stub server: one local HTTP server standing in for everything the app reaches over the network, i.e. the
// app's backend and Google's geocoding web API (Backend), the PubNub network (PubNubRelay) and S3 storage (Storage).
// Run alone: java -cp <test classes>:<gson jar> stubserver.StubServer [port, default 8080] [seed file].

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String SEED = "stubs/server/seed.json";
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final PubNubRelay relay = new PubNubRelay();
    private final Backend backend;

    private StubServer(int port, String seed) throws IOException {
        backend = new Backend(seed, relay);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String path : new String[]{"/services.php/", "/getBooking", "/updateDriverLocation", "/maps/api/geocode/json"}) http.createContext(path, backend);
        for (String path : new String[]{"/v2/", "/publish/", "/time/"}) http.createContext(path, relay);
        http.createContext("/example-bucket/", new Storage());
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with the seed at {@link #SEED} on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        return start(port, SEED);
    }

    public static StubServer start(int port, String seed) {
        try {
            return new StubServer(port, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public PubNubRelay relay() {
        return relay;
    }

    public Backend backend() {
        return backend;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : SEED);
        System.out.println("Stub server listening on 127.0.0.1:" + s.port() + " (start the app with -Dapp.server=127.0.0.1:" + s.port() + ")");
    }
}
