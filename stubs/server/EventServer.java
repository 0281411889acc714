/*
 * Stand-in for the event's server, which cannot be reached here: every URL of database/Config
 * (APIV3.ashx, attendee.ashx, eval.aspx, callback.aspx, the second-splash image), the install
 * registration of services/RegistrationIntentService (/events/ext/mobile/), the PDF files it
 * lists, the talks' abstract pages (/abstracts/<id>.html) and the exhibition plan's map of
 * activities/PlanActivity (/live/ext/mobile/). Plain JDK, so it also runs alone:
 *     java stubs/server/EventServer.java 8080 [stubs/server/event.json]
 * and the app is pointed at it with -Dapi.server=http://<this machine>:8080 (and -Dmap.server, the
 * same address, for the map).
 * Each reply is computed from the data file (read again for every request, so the version markers
 * follow it) and from the requests seen so far: sign-in codes, push tokens, evaluations, page
 * views and each attendee's visits and notes are kept in memory.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's HTTP calls from one JSON data file plus state held in memory. handle decodes
 * the query, parses the file afresh and calls answer under the object's lock; answer picks api,
 * attendee, evaluate, callback or a file read by the request path. The Java type of the reply sets
 * the response: null gives 404, and an Integer is sent as the status with an empty body. A byte
 * array goes out as PDF or PNG by the path's ending, a String as HTML or plain text, and anything
 * else as JSON built by json. Sign-in codes are only printed and stored in memory, never
 * delivered, so they are lost when the process stops.
 */
public class EventServer {
    private static final String BASE = "/register/ext/mobile/";
    /** The link VerificationActivity takes the sign-in code from. */
    private static final String SIGNIN_LINK = "http://eurogin2017.com/signin/";
    private static final String[] PROFILE = {"Number", "Firstname", "Lastname", "Email", "Culture", "SignHash", "PictureUrl"};

    /** Every SMS "sent" (signin=1), oldest first; each is also printed. */
    public final List<String> outbox = new CopyOnWriteArrayList<>();
    /** Every request URI received, oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** APIV3.ashx files, and "attendee" for attendee.ashx, answered with an error 500 instead. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    private final HttpServer http;
    private final Path data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> signedInTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> visits = new HashMap<>();
    /** Every evaluation and question accepted (eval.aspx), with its query decoded, oldest first. */
    public final List<Map<String, String>> evaluations = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> pageViews = new HashMap<>();
    private final Map<String, String> installs = new HashMap<>();

    public EventServer(int port, Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        EventServer server = new EventServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/event.json"));
        server.start();
        System.out.println("Event server stand-in on port " + server.port() + ": run the app with -Dapi.server=http://<host>:" + server.port());
    }

    public void start() {
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Object reply;
        try {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            // The request line is read as ISO-8859-1; the app sends its text unescaped, in UTF-8.
            for (String pair : query == null ? new String[0]
                    : new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            Map<String, Object> event = map(new Json(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).value());
            synchronized (this) {
                reply = answer(path, params, event, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = 500;
        }
        int status = reply == null ? 404 : reply instanceof Integer ? (Integer) reply : 200;
        String type = reply instanceof byte[] ? (path.endsWith(".pdf") ? "application/pdf" : "image/png")
                : reply instanceof String ? (path.endsWith(".html") ? "text/html" : "text/plain") + "; charset=utf-8"
                : "application/json; charset=utf-8";
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply instanceof String ? ((String) reply).getBytes(StandardCharsets.UTF_8)
                : status == 200 ? json(reply).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> params, Map<String, Object> event, String host) throws IOException {
        switch (path) {
            case BASE + "APIV3.ashx":
                String file = params.getOrDefault("file", "");
                return failing.contains(file) ? 500 : api(file, params, event, host);
            case BASE:
                return "splash".equals(params.get("file")) && Files.exists(splash()) ? Files.readAllBytes(splash()) : null;
            case "/live/ext/mobile/":
                return "plan".equals(params.get("file")) ? Files.readAllBytes(data.resolveSibling("plan.png")) : null;
            case BASE + "attendee.ashx":
                return failing.contains("attendee") ? 500 : attendee(params, event, host);
            case BASE + "eval.aspx":
                return evaluate(params, event);
            case BASE + "callback.aspx":
                return callback(params, event);
            case "/events/ext/mobile/":
                if (!"install".equals(params.get("action")) || params.getOrDefault("id", "").isEmpty()) {
                    return "unknown action";
                }
                installs.put(params.get("id"), params.get("long") + "," + params.get("lat"));
                return "ok";
            default:
                Map<String, Object> talk = path.matches("/abstracts/\\d+\\.html") ? find(list(event.get("Interventions")), "Id", path.replaceAll("\\D", "")) : null;
                if (talk != null) {
                    return "<html><body><h1>" + html(talk.get("Title")) + "</h1><p>" + html(talk.get("Abstract")) + "</p></body></html>";
                }
                String name = path.startsWith("/files/") ? path.substring(7) : "";
                Path pdf = data.resolveSibling("files").resolve(name);
                return !name.isEmpty() && !name.contains("/") && Files.isRegularFile(pdf) ? Files.readAllBytes(pdf) : null;
        }
    }

    private Object api(String file, Map<String, String> params, Map<String, Object> event, String host) throws IOException {
        switch (file) {
            case "":
                Map<String, Object> references = new LinkedHashMap<>();
                for (String list : new String[]{"Sessions", "Interventions", "Speakers", "Chairmen", "Exhibitors"}) {
                    references.put(list, version(json(api(list.toLowerCase(), params, event, host))));
                }
                references.put("SecondSplash", Files.exists(splash()) ? version(Arrays.toString(Files.readAllBytes(splash()))) : "");
                return references;
            case "sessions":
                Map<String, Object> sessions = new LinkedHashMap<>();
                sessions.put("Tags", event.get("Tags"));
                sessions.put("Sessions", event.get("Sessions"));
                return sessions;
            case "interventions":
                // each talk with an abstract gives the address of its abstract page
                List<Object> talks = new ArrayList<>();
                for (Object t : list(event.get("Interventions"))) {
                    Map<String, Object> talk = new LinkedHashMap<>(map(t));
                    if (!"".equals(talk.get("Abstract"))) {
                        talk.put("Abstract", host + "/abstracts/" + talk.get("Id") + ".html");
                    }
                    talks.add(talk);
                }
                return talks;
            case "chairmen":
            case "speakers":
            case "exhibitors":
            case "abstracts":
                return event.get(Character.toUpperCase(file.charAt(0)) + file.substring(1));
            case "abstractslist":
                return event.get("AbstractsList");
            case "push":
                return event.get("Messages");
            case "splash":
                Map<String, Object> splash = new LinkedHashMap<>();
                splash.put("BackgroundColor", event.get("SplashBackground"));
                return splash;
            case "myvisits":
                Map<String, Object> mine = visits(params.getOrDefault("mobilehash", ""), event);
                return mine == null ? new LinkedHashMap<>() : mine;
            default:
                return null;
        }
    }

    private Object attendee(Map<String, String> params, Map<String, Object> event, String host) {
        List<Object> attendees = list(event.get("Attendees"));
        if (params.containsKey("login")) {
            Map<String, Object> attendee = find(attendees, "Login", params.get("login"));
            if (attendee == null || !attendee.get("Password").equals(params.get("pwd"))) {
                return error("Wrong login or password");
            }
            signedInTokens.put(params.getOrDefault("token", ""), (String) attendee.get("SignHash"));
            return profile(attendee);
        }
        if (params.containsKey("signhash")) {
            Map<String, Object> attendee = find(attendees, "SignHash", params.get("signhash"));
            if (attendee == null) {
                return error("Unknown attendee");
            }
            List<Object> files = new ArrayList<>();
            for (Object f : list(attendee.get("Files"))) {
                Map<String, Object> file = new LinkedHashMap<>(map(f));
                file.put("FileUrl", host + "/files/" + file.get("FileName"));
                files.add(file);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("Files", files);
            return reply;
        }
        String phone = params.get("phone");
        Map<String, Object> attendee = find(attendees, "Phone", phone);
        if (attendee == null) {
            return error("Unknown phone number");
        }
        if (params.containsKey("code")) {
            if (!params.get("code").equals(codes.get(phone))) {
                return error("Wrong code");
            }
            codes.remove(phone);
            return profile(attendee);
        }
        if ("1".equals(params.get("signin"))) {
            // The code is always six digits, zero-padded (a draw of 42 gives "000042"). It is
            // removed once it is used, so each code works only once.
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            String sms = "Your Eurogin 2017 sign-in link: " + SIGNIN_LINK + code;
            outbox.add(sms);
            System.out.println("SMS to " + phone + ": " + sms);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("MSG", "ok");
        return reply;
    }

    private String evaluate(Map<String, String> params, Map<String, Object> event) {
        String type = params.getOrDefault("type", "");
        String id = type.equals("question") ? params.get("intervention") : params.get("ID");
        boolean known;
        switch (type) {
            case "question":
                known = find(list(event.get("Interventions")), "Id", id) != null && !params.getOrDefault("question", "").isEmpty();
                break;
            case "session":
                known = find(list(event.get("Sessions")), "Id", id) != null;
                break;
            case "speaker":
                known = find(list(event.get("Chairmen")), "Num", id) != null || find(list(event.get("Speakers")), "Num", id) != null;
                break;
            case "exhibitor":
                known = find(list(event.get("Exhibitors")), "ExhibitorId", id) != null;
                break;
            default:
                known = false;
        }
        if (!known) {
            return "unknown " + type + " " + id;
        }
        evaluations.add(params);
        return "ok";
    }

    private String callback(Map<String, String> params, Map<String, Object> event) {
        if (params.containsKey("page")) {
            pageViews.merge(params.get("page"), 1, Integer::sum);
            return "ok";
        }
        String id = params.getOrDefault("session", "");
        // a note names its session by number, a visit by id
        Map<String, Object> numbered = params.containsKey("note") ? find(list(event.get("Sessions")), "Number", id) : null;
        if (numbered != null) {
            id = String.valueOf(numbered.get("Id"));
        }
        Map<String, Object> mine = visits(signedInTokens.getOrDefault(params.getOrDefault("deviceID", ""), ""), event);
        if (mine == null || find(list(event.get("Sessions")), "Id", id) == null) {
            return "unknown device or session";
        }
        List<Object> sessions = list(mine.computeIfAbsent("Sessions", k -> new ArrayList<>()));
        Map<String, Object> visit = find(sessions, "Id", id);
        if ("delete".equals(params.get("action"))) {
            sessions.remove(visit);
            return "ok";
        }
        if (visit == null) {
            visit = new LinkedHashMap<>();
            visit.put("Id", Long.parseLong(id));
            visit.put("Notes", "");
            sessions.add(visit);
        }
        if (params.containsKey("note")) {
            visit.put("Notes", params.get("note"));
        }
        return "ok";
    }

    /** The attendee's visits: first those of the data file, then as the callbacks change them. */
    private Map<String, Object> visits(String signHash, Map<String, Object> event) {
        Map<String, Object> attendee = find(list(event.get("Attendees")), "SignHash", signHash);
        if (attendee != null && !visits.containsKey(signHash)) {
            visits.put(signHash, attendee.containsKey("Visits") ? map(attendee.get("Visits")) : new LinkedHashMap<>());
        }
        return attendee == null ? null : visits.get(signHash);
    }

    private Path splash() {
        return data.resolveSibling("splash.png");
    }

    private static Map<String, Object> profile(Map<String, Object> attendee) {
        Map<String, Object> profile = new LinkedHashMap<>();
        for (String key : PROFILE) {
            profile.put(key, attendee.get(key));
        }
        return profile;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ERRORMSG", message);
        return reply;
    }

    private static Map<String, Object> find(List<Object> items, String key, String value) {
        for (Object item : items) {
            if (String.valueOf(map(item).get(key)).equals(value)) {
                return map(item);
            }
        }
        return null;
    }

    private static String version(String content) {
        return Integer.toHexString(content.hashCode());
    }

    private static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : map(o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : list(o)) {
                b.append(b.length() == 0 ? "[" : ",").append(json(e));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (!(o instanceof String)) {
            return String.valueOf(o);
        }
        for (char c : ((String) o).toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return '"' + b.toString() + '"';
    }

    /** Reads the data file's JSON into maps, lists, strings, longs, doubles, booleans and null. */
    private static final class Json {
        private final String s;
        private int at;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                at++;
                while (next() != (c == '{' ? '}' : ']')) {
                    if (c == '{') {
                        String key = (String) value();
                        next();
                        at++;
                        m.put(key, value());
                    } else {
                        l.add(value());
                    }
                    if (next() == ',') {
                        at++;
                    }
                }
                at++;
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (at++; s.charAt(at) != '"'; at++) {
                    char ch = s.charAt(at);
                    if (ch == '\\') {
                        ch = s.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if ("bfnrt".indexOf(ch) >= 0) {
                            ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
                        }
                    }
                    b.append(ch);
                }
                at++;
                return b.toString();
            }
            int start = at;
            while (at < s.length() && ",:]} \t\r\n".indexOf(s.charAt(at)) < 0) {
                at++;
            }
            String word = s.substring(start, at);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            return word.equals("null") ? null : word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(at))) {
                at++;
            }
            return s.charAt(at);
        }
    }
}
