/* Stand-in server for the YouTube Data API v3 (live broadcasts, live streams, thumbnails) on 127.0.0.1; not Google's service. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * liveBroadcasts insert/list/bind/transition, liveStreams insert/list and thumbnails/set, each needing a
 * Bearer token the sign-in stand-in granted (POST /stub/token?token=T&granted=true|false). A broadcast
 * bound to a stream is "ready"; a stream is "active" while the ingest stand-in reports a publisher on its
 * stream name (POST /stub/ingest?streamName=N&publishing=true|false). Requests are served one at a time.
 */
public final class YouTubeApiStandIn {
    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> publishing = new HashSet<>();
    private final Set<String> published = new HashSet<>();
    private final Map<String, JSONObject> broadcasts = new HashMap<>();
    private final Map<String, JSONObject> streams = new HashMap<>();
    private final Map<String, byte[]> thumbnails = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private String note;

    private YouTubeApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    public static YouTubeApiStandIn start(int port) throws IOException {
        return new YouTubeApiStandIn(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** The thumbnail image last uploaded for a video id, or null. */
    public byte[] thumbnail(String videoId) {
        return thumbnails.get(videoId);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        note = "";
        int code = 200;
        JSONObject answer;
        try {
            if (path.startsWith("/stub/")) {
                answer = stub(path, query);
            } else {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                    throw new Failure(401, "Request had invalid authentication credentials.");
                }
                answer = api(method + " " + path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Failure e) {
            code = e.code;
            answer = error(e.getMessage());
        } catch (Exception e) {
            code = 400;
            answer = error("Bad request: " + e.getMessage());
        }
        String line = method + " " + path + (rawQuery == null ? "" : "?" + rawQuery) + " -> " + code + note
                + (code == 200 ? "" : " " + answer.getJSONObject("error").getString("message"));
        log.add(line);
        System.out.println("[youtube-api] " + line);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * Error bodies here carry only a message, while the real API's error object also carries a
     * numeric code and an errors array.
     */
    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }

    private JSONObject stub(String path, Map<String, String> query) throws Exception {
        boolean on = "true".equals(query.get("publishing")) || "true".equals(query.get("granted"));
        if (path.equals("/stub/ingest") && query.get("streamName") != null) {
            String name = query.get("streamName");
            if (on) {
                publishing.add(name);
                published.add(name);
            } else {
                publishing.remove(name);
            }
        } else if (path.equals("/stub/token") && query.get("token") != null) {
            if (on) {
                tokens.add(query.get("token"));
            } else {
                tokens.remove(query.get("token"));
            }
        } else {
            throw new Failure(404, "Not Found");
        }
        return new JSONObject();
    }

    private JSONObject api(String call, Map<String, String> query, byte[] body, String contentType) throws Exception {
        // A missing part falls back to "id" here, while the real API rejects a request that names
        // no part.
        String part = query.getOrDefault("part", "id");
        switch (call) {
            case "POST /youtube/v3/liveBroadcasts": {
                JSONObject broadcast = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject snippet = broadcast.getJSONObject("snippet");
                String title = snippet.optString("title");
                if (title.isBlank() || title.length() > 100) {
                    throw new Failure(400, "Invalid title");
                }
                Instant start = Instant.parse(snippet.getString("scheduledStartTime"));
                String id = newId(11);
                broadcast.put("id", id).put("kind", "youtube#liveBroadcast");
                if (!broadcast.has("status")) {
                    broadcast.put("status", new JSONObject().put("privacyStatus", "private"));
                }
                broadcast.getJSONObject("status").put("lifeCycleStatus", "created");
                broadcast.put("contentDetails", broadcast.optJSONObject("contentDetails") == null ? new JSONObject() : broadcast.getJSONObject("contentDetails"));
                broadcasts.put(id, broadcast);
                note = " broadcast " + id + " title=\"" + title + "\" privacy=" + broadcast.getJSONObject("status").optString("privacyStatus")
                        + " scheduledStartTime=" + start + " (in " + Duration.between(Instant.now(), start).toSeconds() + "s)";
                return parts(broadcast, part);
            }
            case "GET /youtube/v3/liveBroadcasts": {
                JSONArray items = new JSONArray();
                // Only the id filter is read; the real API's mine and broadcastStatus filters are
                // ignored, so a request without ids gives an empty item list.
                for (String id : query.getOrDefault("id", "").split(",")) {
                    JSONObject broadcast = broadcasts.get(id);
                    if (broadcast != null) {
                        JSONObject status = broadcast.getJSONObject("status");
                        // A broadcast in liveStarting becomes live on the next list call here,
                        // while the real service moves it on its own after ingestion settles.
                        if (status.getString("lifeCycleStatus").equals("liveStarting")) {
                            status.put("lifeCycleStatus", "live");
                        }
                        items.put(parts(broadcast, part));
                        note += " " + id + "=" + status.getString("lifeCycleStatus");
                    }
                }
                return new JSONObject().put("kind", "youtube#liveBroadcastListResponse").put("items", items);
            }
            case "POST /youtube/v3/liveBroadcasts/bind": {
                JSONObject broadcast = broadcast(query);
                // A bind without streamId gives 404 here, while the real API treats an omitted
                // streamId as removing the existing binding.
                String streamId = query.get("streamId");
                if (!streams.containsKey(streamId)) {
                    throw new Failure(404, "Stream not found");
                }
                JSONObject status = broadcast.getJSONObject("status");
                if (!status.getString("lifeCycleStatus").matches("created|ready")) {
                    throw new Failure(403, "Invalid transition");
                }
                broadcast.getJSONObject("contentDetails").put("boundStreamId", streamId);
                status.put("lifeCycleStatus", "ready");
                note = " broadcast " + broadcast.getString("id") + " bound to stream " + streamId;
                return parts(broadcast, part);
            }
            case "POST /youtube/v3/liveBroadcasts/transition": {
                JSONObject broadcast = broadcast(query);
                JSONObject status = broadcast.getJSONObject("status");
                String from = status.getString("lifeCycleStatus");
                String to = query.getOrDefault("broadcastStatus", "");
                String next;
                if (to.equals("live")) {
                    if (from.matches("liveStarting|live")) {
                        throw new Failure(403, "Redundant transition");
                    }
                    if (!from.equals("ready")) {
                        throw new Failure(403, "Invalid transition");
                    }
                    JSONObject stream = streams.get(broadcast.getJSONObject("contentDetails").optString("boundStreamId"));
                    if (!streamStatus(stream).equals("active")) {
                        throw new Failure(403, "Stream is inactive");
                    }
                    next = "liveStarting";
                } else if (to.equals("complete")) {
                    if (from.equals("complete")) {
                        throw new Failure(403, "Redundant transition");
                    }
                    if (!from.matches("liveStarting|live")) {
                        throw new Failure(403, "Invalid transition");
                    }
                    next = "complete";
                } else {
                    // Only live and complete are accepted; the real API also takes testing, which
                    // this stub answers with 400.
                    throw new Failure(400, "Invalid broadcastStatus: " + to);
                }
                status.put("lifeCycleStatus", next);
                note = " broadcast " + broadcast.getString("id") + " " + from + " -> " + next;
                return parts(broadcast, part);
            }
            case "POST /youtube/v3/liveStreams": {
                JSONObject stream = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject cdn = stream.getJSONObject("cdn");
                if (!cdn.optString("resolution").matches("240p|360p|480p|720p|1080p|1440p|2160p|variable")) {
                    throw new Failure(400, "Invalid resolution");
                }
                String id = newId(24);
                String name = newId(4) + "-" + newId(4) + "-" + newId(4) + "-" + newId(4) + "-" + newId(4);
                cdn.put("ingestionInfo", new JSONObject().put("ingestionAddress", "rtmp://a.rtmp.youtube.com/live2").put("streamName", name));
                stream.put("id", id).put("kind", "youtube#liveStream");
                streams.put(id, stream);
                note = " stream " + id + " resolution=" + cdn.getString("resolution") + " frameRate=" + cdn.optString("frameRate") + " streamName=" + name;
                return parts(stream, part);
            }
            case "GET /youtube/v3/liveStreams": {
                JSONArray items = new JSONArray();
                for (String id : query.getOrDefault("id", "").split(",")) {
                    JSONObject stream = streams.get(id);
                    if (stream != null) {
                        // Status holds only streamStatus, never healthStatus, and never the real
                        // values created or error.
                        stream.put("status", new JSONObject().put("streamStatus", streamStatus(stream)));
                        items.put(parts(stream, part));
                        note += " " + id + "=" + streamStatus(stream);
                    }
                }
                return new JSONObject().put("kind", "youtube#liveStreamListResponse").put("items", items);
            }
            case "POST /upload/youtube/v3/thumbnails/set": {
                String videoId = query.getOrDefault("videoId", "");
                if (!broadcasts.containsKey(videoId)) {
                    throw new Failure(404, "Video not found");
                }
                if (contentType == null || !contentType.matches("image/(jpeg|png)") || body.length == 0) {
                    throw new Failure(400, "Media type not supported");
                }
                thumbnails.put(videoId, body);
                note = " video " + videoId + " thumbnail " + contentType + " " + body.length + " bytes";
                // The items list is always empty here, while the real response lists the stored
                // thumbnail sizes and their URLs.
                return new JSONObject().put("kind", "youtube#thumbnailSetResponse").put("items", new JSONArray());
            }
            default:
                throw new Failure(404, "Not Found");
        }
    }

    private JSONObject broadcast(Map<String, String> query) throws Exception {
        JSONObject broadcast = broadcasts.get(query.getOrDefault("id", ""));
        if (broadcast == null) {
            throw new Failure(404, "Broadcast not found");
        }
        return broadcast;
    }

    private String streamStatus(JSONObject stream) throws Exception {
        if (stream == null) {
            return "inactive";
        }
        String name = stream.getJSONObject("cdn").getJSONObject("ingestionInfo").getString("streamName");
        return publishing.contains(name) ? "active" : published.contains(name) ? "inactive" : "ready";
    }

    /** The resource with only its id, kind and the asked parts. */
    private static JSONObject parts(JSONObject resource, String part) throws Exception {
        JSONObject copy = new JSONObject().put("id", resource.get("id")).put("kind", resource.get("kind"));
        for (String name : part.split(",")) {
            if (resource.has(name) && !name.equals("id")) {
                copy.put(name, resource.get(name));
            }
        }
        return copy;
    }

    private String newId(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(chars.charAt(random.nextInt(chars.length())));
        }
        return id.toString();
    }
}
