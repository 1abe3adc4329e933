package stubserver;

// Stands in for the PubNub network as pubnub-gson 4.20.0 calls it: subscribe long-polls with timetokens
// (channel lists, presence channels), publish (GET and POST), presence heartbeat and leave, time.
// A publish reaches every poll on its channel in the SDK's own subscribe envelope.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PubNubRelay implements HttpHandler {
    /**
     * Polls are held for five seconds here, far shorter than the minutes a real PubNub subscribe
     * stays open before answering empty.
     */
    private static final long HOLD_MS = 5000;

    private record Msg(String channel, long tt, String json, JsonElement payload, String uuid) {}

    private record Poll(HttpExchange ex, String subKey, Set<String> channels, long tt) {}

    private final List<Msg> log = new ArrayList<>();
    private final List<Poll> polls = new ArrayList<>();
    private final Timer timer = new Timer("pubnub-relay", true);
    private long last;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getRawPath().split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), UTF_8);
        if (p.length >= 7 && p[1].equals("publish")) {
            String json = p.length > 7 ? p[7] : new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Publish and subscribe keys are never checked here, so any key pair works, unlike
            // PubNub, which rejects unknown keys.
            send(ex, 200, "[1,\"Sent\",\"" + publish(p[5], json, query(ex, "uuid")) + "\"]");
        } else if (p.length == 6 && p[2].equals("subscribe")) {
            String tt = query(ex, "tt");
            subscribe(new Poll(ex, p[3], new HashSet<>(Arrays.asList(p[4].split(","))), tt == null ? 0 : Long.parseLong(tt)));
        } else if (p.length == 8 && p[2].equals("presence") && (p[7].equals("heartbeat") || p[7].equals("leave"))) {
            // Heartbeat and leave are only acknowledged here: no presence state is kept, so no
            // join, leave or timeout events ever reach subscribers, unlike PubNub.
            send(ex, 200, "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}");
        } else if (p.length == 3 && p[1].equals("time")) {
            send(ex, 200, "[" + next() + "]");
        } else {
            send(ex, 404, "{\"status\":404,\"error\":true,\"message\":\"Not Found\"}");
        }
    }

    public void publish(String channel, String json) {
        publish(channel, json, null);
    }

    public synchronized List<String> messages(String channel) {
        List<String> out = new ArrayList<>();
        for (Msg m : log) if (m.channel.equals(channel)) out.add(m.json);
        return out;
    }

    private long publish(String channel, String json, String uuid) {
        JsonElement payload = new JsonParser().parse(json);
        List<Poll> due = new ArrayList<>();
        long tt;
        synchronized (this) {
            tt = next();
            log.add(new Msg(channel, tt, json, payload, uuid));
            polls.removeIf(p -> p.channels.contains(channel) && due.add(p));
        }
        due.forEach(this::answer);
        return tt;
    }

    /** Answers at once when tt is 0 or messages are waiting; else holds the poll until a publish or HOLD_MS. */
    private void subscribe(Poll poll) {
        synchronized (this) {
            if (poll.tt != 0 && log.stream().noneMatch(m -> m.tt > poll.tt && poll.channels.contains(m.channel))) {
                polls.add(poll);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (PubNubRelay.this) {
                            if (!polls.remove(poll)) return;
                        }
                        answer(poll);
                    }
                }, HOLD_MS);
                return;
            }
        }
        answer(poll);
    }

    private void answer(Poll poll) {
        JsonArray m = new JsonArray();
        long t = poll.tt;
        synchronized (this) {
            if (t == 0) t = next();
            else for (Msg msg : log) {
                if (msg.tt <= poll.tt || !poll.channels.contains(msg.channel)) continue;
                JsonObject e = new JsonObject(), pt = new JsonObject();
                pt.addProperty("t", String.valueOf(msg.tt));
                pt.addProperty("r", 1);
                e.addProperty("a", "1");
                e.addProperty("f", 0);
                if (msg.uuid != null) e.addProperty("i", msg.uuid);
                e.add("p", pt);
                e.addProperty("k", poll.subKey);
                e.addProperty("c", msg.channel);
                e.add("d", msg.payload);
                m.add(e);
                t = msg.tt;
            }
        }
        JsonObject env = new JsonObject(), meta = new JsonObject();
        meta.addProperty("t", String.valueOf(t));
        // The region is always 1 here, where PubNub reports the region that served the request.
        meta.addProperty("r", 1);
        env.add("t", meta);
        env.add("m", m);
        try {
            send(poll.ex, 200, env.toString());
        } catch (IOException ignored) {
            // the subscriber has gone
        }
    }

    /** A fresh 17-digit timetoken (100 ns units), strictly increasing. */
    private synchronized long next() {
        return last = Math.max(last + 1, System.currentTimeMillis() * 10000);
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), UTF_8);
        return null;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
