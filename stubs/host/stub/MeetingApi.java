/*
 * Stand-in for the meeting API that agent/Request.java names, which cannot be had here: a small
 * HTTP server on loopback, written from the app's calls. It works on meeting-data.json beside it
 * (users, events with their sections, rundown days, materials, legislation) and serves the files
 * under files/; sign-ins and attendance are kept in memory. Every answer is the envelope
 * {"status", "msg", "data"}, with the HTTP status the same as "status".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MeetingApi implements HttpHandler {
    public static final String PATH = "/mobile/meeting/api/v1";
    private static MeetingApi running;

    private final JSONObject data;
    private final String base;
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> attendance = new HashSet<>();

    /** Starts the stand-in once per JVM and points the app's "meeting.host" setting at it. */
    public static synchronized MeetingApi start() throws IOException, JSONException {
        if (running == null) {
            running = new MeetingApi();
            System.setProperty("meeting.host", running.base + PATH);
        }
        return running;
    }

    private MeetingApi() throws IOException, JSONException {
        data = new JSONObject(new String(read("meeting-data.json"), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address the stand-in serves a file of its data under. */
    public String fileUrl(String name) {
        return base + "/files/" + name;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] body = read("files/" + path.substring("/files/".length()));
                String type = path.endsWith(".png") ? "image/png" : "text/plain";
                send(exchange, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject answer = answer(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), query);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            send(exchange, answer.getInt("status"), "application/json", body);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String call, Map<String, String> q) throws JSONException {
        if (call.equals("ApiLogout/doLogout")) {
            if (sessions.remove(q.get("app_id")) == null) return error(401, "Sesi tidak ditemukan");
            return ok("Logout berhasil", null);
        }
        JSONObject user = find(data.getJSONArray("users"), "username", q.get("name"));
        if (user == null || !user.getString("password").equals(q.get("password"))) {
            return error(401, "Nama atau password salah");
        }
        String name = user.getString("username");
        switch (call) {
            case "ApiLogin/doLogin":
                String appId = UUID.randomUUID().toString();
                sessions.put(appId, name);
                return ok("Login berhasil", new JSONObject().put("app_id", appId).put("username", name)
                        .put("fullname", user.getString("fullname")).put("jabatan_name", user.getString("jabatan_name")));
            case "ApiLegislation/getLegislations":
                JSONArray legislation = new JSONArray();
                JSONArray all = data.getJSONArray("legislation");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject l = all.getJSONObject(i);
                    legislation.put(new JSONObject().put("name", l.getString("name")).put("about", l.getString("about"))
                            .put("file", fileUrl(l.getString("file"))));
                }
                return ok("OK", legislation);
            case "ApiEvent/getEvents":
                if (!name.equals(sessions.get(q.get("app_id")))) return error(401, "Sesi tidak ditemukan");
                JSONArray events = new JSONArray();
                JSONArray taken = user.getJSONArray("events");
                for (int i = 0; i < taken.length(); i++) {
                    events.put(summary(find(data.getJSONArray("events"), "event_id", taken.getString(i))));
                }
                return ok("OK", events);
            default:
                break;
        }
        JSONObject event = find(data.getJSONArray("events"), "event_id", q.get("event_id"));
        if (event == null) return error(404, "Event tidak ditemukan");
        switch (call) {
            case "ApiEvent/getEventById":
                return ok("OK", summary(event));
            case "ApiAbsent/doAbsent":
                if (!name.equals(sessions.get(q.get("app_id")))) return error(401, "Sesi tidak ditemukan");
                String section = q.get("section");
                if (find(event.getJSONArray("sections"), section) < 0) return error(404, "Sesi acara tidak ditemukan");
                attendance.add(name + "," + event.getString("event_id") + "," + section);
                if (find(user.getJSONArray("events"), event.getString("event_id")) < 0) {
                    user.getJSONArray("events").put(event.getString("event_id"));
                }
                return ok("Terima kasih, kehadiran Anda di " + event.getString("name") + " (" + section + ") sudah tercatat", summary(event));
            case "ApiMaterial/getMaterialByEventId":
                JSONArray materials = new JSONArray();
                JSONArray list = event.getJSONArray("materials");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    materials.put(new JSONObject().put("event_id", event.getString("event_id")).put("name", m.getString("name"))
                            .put("speaker", m.getString("speaker")).put("file", fileUrl(m.getString("file"))));
                }
                return ok("OK", materials);
            case "ApiRundown/getRundownByEventId":
                return ok("OK", new JSONObject().put("place", event.getString("place")).put("details", event.getJSONArray("rundown")));
            default:
                return error(404, "Tidak ada layanan " + call);
        }
    }

    /** Whether this sign-in has ended (or never was). */
    public synchronized boolean loggedOut(String appId) {
        return !sessions.containsKey(appId);
    }

    /** Whether the stand-in recorded this attendance. */
    public synchronized boolean attended(String name, String eventId, String section) {
        return attendance.contains(name + "," + eventId + "," + section);
    }

    private static JSONObject summary(JSONObject event) throws JSONException {
        return new JSONObject().put("event_id", event.getString("event_id")).put("name", event.getString("name"))
                .put("date", event.getString("date")).put("place", event.getString("place"));
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) return array.getJSONObject(i);
        }
        return null;
    }

    private static int find(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) return i;
        }
        return -1;
    }

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("status", 200).put("msg", msg).putOpt("data", data);
    }

    private static JSONObject error(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] read(String name) throws IOException {
        if (name.contains("..")) return null;
        InputStream in = MeetingApi.class.getResourceAsStream(name);
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
