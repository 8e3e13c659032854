// Coaching-server stand-in, with a stand-in for Pushy's device registration (PushRegistration), for
// runs and tests on this machine; not the real services (see the class comments).
package com.prinonor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the coaching server that the app calls (JsonSpiceService.getServerUrl, setting
 * "flow.serverUrl"). It is not the real server: plain JDK code on 127.0.0.1, data in memory,
 * seeded at start from stubs/server/coaching-data.json (read from the working directory, the
 * project root). Day strings such as "day+1 10:00" in that file become UTC dates relative to the
 * start day, "{host}" becomes this server's http://127.0.0.1:port and "{secure}" its
 * https://127.0.0.1:port.
 * <p>
 * It serves the API under /api/v3 (Basic auth against its athletes, JSON with
 * lower_case_with_underscores names and dates as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC) and the
 * placeholder images and videos of its data under /files. The same is served over TLS on a second
 * port, with a self-signed certificate for 127.0.0.1 made by the JDK's keytool; the exercise videos
 * are linked there, as the app downloads files over https only (see trustingSocketFactory).
 * The route of each signed-in API call is kept in the collection "requests", e.g.
 * "GET athletes # events". Pushy's device registration is served beside it (see PushRegistration).
 * <p>
 * In-process: {@code CoachingServer server = CoachingServer.start(0); server.getBaseUrl(); server.stop();}
 * By itself: {@code java stubs/server/java/com/prinonor/stubserver/CoachingServer.java [port]}
 */
@SuppressWarnings("unchecked")
public class CoachingServer implements HttpHandler {

    private static final String DATA_FILE = "stubs/server/coaching-data.json";
    private static final Pattern RELATIVE_DAY = Pattern.compile("day([+-]\\d+) (\\d\\d):(\\d\\d)");
    private static final DateTimeFormatter JSON_DATE =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter HTTP_DATE =
        DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    /** The nesting of a training plan session, from its groups down to the interval targets. */
    private static final String[] SESSION_TREE = {"groups", "circuits", "sets",
        "training_plan_exercise_slots", "training_plan_exercises", "training_intervals"};
    private static final String SESSION_EVENT = "TrainingPlanSessionEvent";
    private static final String ENDURANCE_EVENT = "EnduranceTrainingPlanSessionEvent";

    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();
    /** The self-signed key of the TLS port, made once per run. */
    private static KeyStore sKeyStore;

    private final HttpServer mServer;
    private final HttpsServer mSecureServer;
    private final String mHost;
    private final Map<String, Object> mData;
    /** Time of the last change per collection name or per "item/{id}" (event and its session). */
    private final Map<String, Long> mChanged = new HashMap<>();
    private final long mStartedAt = System.currentTimeMillis();
    private long mNextId = 10000;

    private CoachingServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mHost = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mSecureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mSecureServer.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        mData = (Map<String, Object>) resolve(new Parser(json).value());
        linkExercises(mData);
        mServer.createContext("/", this);
        mServer.createContext("/pushy", new PushRegistration());
        mServer.start();
        mSecureServer.createContext("/", this);
        mSecureServer.start();
    }

    /**
     * Starts the stand-in on 127.0.0.1.
     * @param port the port, or 0 for any free port (see getPort)
     */
    public static CoachingServer start(int port) throws IOException {
        return new CoachingServer(port);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The API address to give the app, e.g. http://127.0.0.1:8080/api/v3 */
    public String getBaseUrl() {
        return mHost + "/api/v3";
    }

    /** The API endpoint to give Pushy's SDK in the app (Pushy.setEnterpriseConfig). */
    public String getPushApiUrl() {
        return mHost + "/pushy";
    }

    public void stop() {
        mServer.stop(0);
        mSecureServer.stop(0);
    }

    /** Sockets that trust this stand-in's certificate, for a client that is to reach its TLS port. */
    public static SSLSocketFactory trustingSocketFactory() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("stand-in", keyStore().getCertificate("stand-in"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    private static SSLContext serverContext() throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore(), KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static synchronized KeyStore keyStore() throws Exception {
        if (sKeyStore == null) {
            File file = File.createTempFile("coaching-server", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(KEY_PASSWORD),
                "-alias", "stand-in", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "30").redirectErrorStream(true).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file.toPath())) {
                store.load(in, KEY_PASSWORD);
            }
            sKeyStore = store;
        }
        return sKeyStore;
    }

    public static void main(String[] args) throws IOException {
        CoachingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Coaching server stand-in at " + server.getBaseUrl());
        System.out.println("Pushy registration stand-in at " + server.getPushApiUrl());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                sendFile(ex, path.substring(7));
            } else if (path.startsWith("/api/v3/")) {
                api(ex, path.substring(8).split("/"));
            } else {
                send(ex, 404, error("not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(e.toString()));
        }
    }

    /**
     * Stand-in for Pushy's device registration service, not Pushy's service: served under /pushy of
     * this stand-in's HTTP port, the API endpoint the app's Pushy SDK is given (getPushApiUrl). Each
     * registration, POST /pushy/register, gets a new token and auth secret, as the service issues
     * them, and is kept in the collection "push registrations"; POST /pushy/devices/auth, the SDK's
     * check of credentials it stored, succeeds for a token and auth issued here. It holds nothing
     * beyond registration: pushes reach the app as the broadcasts ("pushy.me") that Pushy's SDK hands it.
     */
    private class PushRegistration implements HttpHandler {

        private final SecureRandom mRandom = new SecureRandom();

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Object body = readBody(ex);
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equals("/pushy/devices/auth") && body instanceof Map) {
                Map<String, Object> request = (Map<String, Object>) body;
                boolean issued;
                synchronized (CoachingServer.this) {
                    issued = list("push registrations").contains(map("token", request.get("token"), "auth", request.get("auth")));
                }
                send(ex, issued ? 200 : 401, issued ? map("success", true) : error("not a registration issued here"));
                return;
            }
            if (!ex.getRequestMethod().equals("POST") || !path.equals("/pushy/register")) {
                send(ex, 404, error("not found"));
                return;
            }
            // The request body is not looked at: any POST to this path gets a fresh token and
            // auth, while Pushy's service issues them for the app that the request names.
            Map<String, Object> registration = map("token", hex(11), "auth", hex(32));
            synchronized (CoachingServer.this) {
                list("push registrations").add(registration);
            }
            send(ex, 200, registration);
        }

        private String hex(int bytes) {
            return String.format("%0" + (bytes * 2) + "x", new BigInteger(bytes * 8, mRandom));
        }
    }

    private void api(HttpExchange ex, String[] segments) throws IOException {
        Map<String, Object> athlete = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
        if (athlete == null) {
            send(ex, 401, error("wrong email or password"));
            return;
        }
        long athleteId = id(athlete.get("id"));
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Object body = readBody(ex);
        // The route names the path with "#" for each number, e.g. "GET athletes # events #".
        List<Long> ids = new ArrayList<>();
        StringBuilder route = new StringBuilder(ex.getRequestMethod());
        for (String segment : segments) {
            if (segment.matches("\\d+")) {
                ids.add(Long.valueOf(segment));
                segment = "#";
            }
            route.append(' ').append(segment);
        }
        list("requests").add(route.toString());
        if (route.indexOf(" athletes # ") > 0 && ids.get(0) != athleteId) {
            send(ex, 403, error("not this athlete's data"));
            return;
        }
        String now = JSON_DATE.format(Instant.now());
        Map<String, Object> request = body instanceof Map ? (Map<String, Object>) body : new HashMap<String, Object>();
        switch (route.toString()) {
            case "POST athletes login": {
                if (request.get("device") != null) {
                    list("devices").add(request.get("device"));
                }
                Map<String, Object> dto = without(athlete, "password");
                dto.put("sport", find("sports", id(athlete.get("sport_id"))));
                send(ex, 200, map("athlete", dto));
                break;
            }
            case "DELETE athletes logout":
                list("logouts").add(map("athlete_id", athleteId, "logged_out_at", now));
                send(ex, 200, null);
                break;
            case "POST athletes # devices":
                list("devices").add(request);
                send(ex, 200, null);
                break;
            case "GET exercises endurance":
                sendList(ex, "endurance_exercises", list("endurance_exercises"));
                break;
            case "GET athletes # endurance_zones":
                sendList(ex, "endurance_zones", map("endurance_zones", list("endurance_zones")));
                break;
            case "GET athletes # users":
                sendList(ex, "users", list("users"));
                break;
            case "GET athletes # vital_parameters":
                sendList(ex, "vital_parameters", list("vital_parameters"));
                break;
            case "GET athletes # vital_sets":
                sendList(ex, "vital_sets", list("vital_sets"));
                break;
            case "POST athletes # vital_sets": {
                Map<String, Object> vitalSet = map("id", mNextId++, "created_at", now, "updated_at", now);
                vitalSet.put("vitals", request.get("vitals"));
                list("vital_sets").add(vitalSet);
                touch("vital_sets");
                send(ex, 200, map("vital_set", vitalSet));
                break;
            }
            case "GET athletes # training_plans": {
                List<Object> plans = new ArrayList<>();
                for (Map<String, Object> plan : maps("training_plans")) {
                    if (query.get("state") == null || query.get("state").equals(plan.get("state"))) {
                        plans.add(plan);
                    }
                }
                sendList(ex, "training_plans", plans);
                break;
            }
            case "GET athletes # library_sessions": {
                long perPage = Long.parseLong(query.get("per_page"));
                long first = (Long.parseLong(query.get("page")) - 1) * perPage;
                List<Object> page = new ArrayList<>();
                List<Map<String, Object>> all = maps("library_sessions");
                for (long i = first; i < all.size() && i < first + perPage; i++) {
                    page.add(without(all.get((int) i), "session"));
                }
                sendList(ex, "library_sessions", page);
                break;
            }
            case "POST athletes # library_sessions # assign": {
                Map<String, Object> librarySession = find("library_sessions", ids.get(1));
                if (librarySession == null) {
                    send(ex, 404, error("no such library session"));
                    break;
                }
                // The library session's plan becomes a new session of its own, with new ids.
                Map<String, Object> session = (Map<String, Object>) copy(librarySession.get("session"));
                session.put("id", mNextId++);
                renumber(session, 0);
                Instant start = query.get("starts_at") != null ? instant(query.get("starts_at")) : Instant.now();
                session.put("starts_at", JSON_DATE.format(start));
                session.put("finishes_at", JSON_DATE.format(start.plusSeconds(60 * id(librarySession.get("duration")))));
                list("sessions").add(session);
                Map<String, Object> event = addEvent(session, athleteId, SESSION_EVENT, "open");
                event.put("title", librarySession.get("name"));
                event.put("allDay", "true".equals(query.get("all_day")));
                send(ex, 200, event(event, true));
                break;
            }
            case "GET athletes # events": {
                Long from = query.get("page_from") != null ? time(query.get("page_from")) : null;
                Long to = query.get("page_to") != null ? time(query.get("page_to")) : null;
                String types = query.get("filter[type]");
                String states = query.get("filter[state]");
                List<Object> events = new ArrayList<>();
                for (Map<String, Object> event : maps("events")) {
                    long start = time(event.get("start"));
                    long end = event.get("end") != null ? time(event.get("end")) : start;
                    if (id(event.get("athlete_id")) == athleteId && (from == null || end >= from)
                        && (to == null || start <= to)
                        && (types == null || Arrays.asList(types.split(",")).contains(event.get("type")))
                        && (states == null || Arrays.asList(states.split(",")).contains(event.get("state")))) {
                        events.add(event(event, !"true".equals(query.get("shallow"))));
                    }
                }
                send(ex, 200, events);
                break;
            }
            case "GET athletes # events #": {
                Map<String, Object> event = find("events", ids.get(1));
                if (event == null || id(event.get("athlete_id")) != athleteId
                    || (query.get("type") != null && !query.get("type").equals(event.get("type")))) {
                    send(ex, 404, error("no such event"));
                } else if (!notModified(ex, "item/" + ids.get(1))) {
                    send(ex, 200, event(event, true));
                }
                break;
            }
            case "GET athletes # finished_training_plan_sessions #": {
                Map<String, Object> session = find("sessions", ids.get(1));
                if (session == null) {
                    send(ex, 404, error("no such session"));
                } else if (!notModified(ex, "item/" + ids.get(1))) {
                    send(ex, 200, session);
                }
                break;
            }
            case "PUT athletes # training_plans # update_session":
            case "PUT athletes # training_plans # quick_finish_session":
            case "PUT athletes # training_plans # expert_finish_session": {
                Map<String, Object> sent = (Map<String, Object>) request.get("training_plan_session");
                Map<String, Object> session = sent != null ? find("sessions", id(sent.get("id"))) : null;
                Map<String, Object> plan = session != null ? find("training_plans", id(session.get("training_plan_id"))) : null;
                // tp_id is 0 for a session without a plan. A session of a canceled plan is gone too.
                if (session == null || ids.get(1) != id(session.get("training_plan_id"))
                    || (plan != null && "canceled".equals(plan.get("state")))) {
                    send(ex, 410, error("this session no longer exists"));
                    break;
                }
                merge(session, sent);
                storeRecordings(session);
                Map<String, Object> event = find("events", id(session.get("id")));
                if (event != null) {
                    event.put("state", "done");
                    if (!Boolean.TRUE.equals(session.get("skipped")) && session.get("started_at") != null
                        && session.get("finished_at") != null) {
                        event.put("start", session.get("started_at"));
                        event.put("end", session.get("finished_at"));
                    }
                }
                touch("item/" + session.get("id"));
                send(ex, 200, null);
                break;
            }
            case "POST athletes # training_plans create_endurance_session": {
                Map<String, Object> session = (Map<String, Object>) request.get("endurance_training_session");
                session.put("id", mNextId++);
                storeRecordings(session);
                list("sessions").add(session);
                Map<String, Object> event = addEvent(session, athleteId, ENDURANCE_EVENT, "done");
                event.put("title", session.get("name") != null ? session.get("name") : "Endurance training");
                event.put("start", session.get("started_at"));
                event.put("end", session.get("finished_at"));
                send(ex, 200, session);
                break;
            }
            case "GET athletes # conversations": {
                List<Object> conversations = new ArrayList<>();
                for (Map<String, Object> conversation : maps("conversations")) {
                    if (id(conversation.get("athlete_id")) == athleteId) {
                        conversations.add(conversation);
                    }
                }
                sendList(ex, "conversations", conversations);
                break;
            }
            case "POST athletes # conversations": {
                Map<String, Object> conversation = (Map<String, Object>) request.get("conversation");
                long conversationId = mNextId++;
                conversation.put("id", conversationId);
                conversation.put("athlete_id", athleteId);
                conversation.put("last_message_at", now);
                if (conversation.get("messages") == null) {
                    conversation.put("messages", new ArrayList<Object>());
                }
                for (Map<String, Object> message : (List<Map<String, Object>>) conversation.get("messages")) {
                    message.put("id", mNextId++);
                    message.put("conversation_id", conversationId);
                    conversation.put("last_message_at", message.get("created_at"));
                }
                conversation.put("updated_at", now);
                conversation.put("unread", false);
                conversation.put("deleted", false);
                list("conversations").add(conversation);
                touch("conversations");
                send(ex, 200, conversation);
                break;
            }
            case "PUT athletes # conversations #":
            case "DELETE athletes # conversations #": {
                Map<String, Object> conversation = find("conversations", ids.get(1));
                if (conversation == null || id(conversation.get("athlete_id")) != athleteId) {
                    send(ex, 404, error("no such conversation"));
                    break;
                }
                if (ex.getRequestMethod().equals("DELETE")) {
                    list("conversations").remove(conversation);
                } else {
                    conversation.put("unread", false);
                    conversation.put("updated_at", now);
                }
                touch("conversations");
                send(ex, 200, null);
                break;
            }
            case "POST athletes # messages": {
                Map<String, Object> message = (Map<String, Object>) request.get("message");
                Map<String, Object> conversation = find("conversations", id(message.get("conversation_id")));
                if (conversation == null || id(conversation.get("athlete_id")) != athleteId) {
                    send(ex, 404, error("no such conversation"));
                    break;
                }
                message.put("id", mNextId++);
                message.put("created_at", message.get("created_at") != null ? message.get("created_at") : now);
                ((List<Object>) conversation.get("messages")).add(message);
                conversation.put("last_message_at", message.get("created_at"));
                conversation.put("updated_at", now);
                touch("conversations");
                send(ex, 200, map("message", message));
                break;
            }
            default:
                send(ex, 404, error("no such endpoint: " + route));
        }
    }

    private Map<String, Object> authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
        for (Map<String, Object> athlete : maps("athletes")) {
            if (credentials.length == 2 && credentials[0].equalsIgnoreCase((String) athlete.get("email"))
                && credentials[1].equals(athlete.get("password"))) {
                return athlete;
            }
        }
        return null;
    }

    /** The event as the app reads it: a session event carries its session unless shallow. */
    private Map<String, Object> event(Map<String, Object> event, boolean deep) {
        Map<String, Object> dto = new LinkedHashMap<>(event);
        Map<String, Object> session = deep && !"Appointment".equals(event.get("type"))
            ? find("sessions", id(event.get("id"))) : null;
        if (session != null) {
            dto.put("training_plan_session", session);
        }
        return dto;
    }

    /** A session's event has the session's id. */
    private Map<String, Object> addEvent(Map<String, Object> session, long athleteId, String type, String state) {
        Map<String, Object> event = map("id", session.get("id"), "start", session.get("starts_at"),
            "end", session.get("finishes_at"));
        event.put("athlete_id", athleteId);
        event.put("allDay", false);
        event.put("type", type);
        event.put("state", state);
        list("events").add(event);
        touch("item/" + session.get("id"));
        return event;
    }

    /** Puts the exercise of the catalog into each plan exercise that names it by exercise_id. */
    private void linkExercises(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            if (map.get("exercise_id") != null && map.get("exercise") == null) {
                map.put("exercise", copy(find("exercises", id(map.get("exercise_id")))));
            }
            for (Object value : map.values()) {
                linkExercises(value);
            }
        } else if (node instanceof List) {
            for (Object item : (List<Object>) node) {
                linkExercises(item);
            }
        }
    }

    /** Gives the plan tree below a copied session new ids, keeping the exercises it points to. */
    private void renumber(Map<String, Object> node, int level) {
        if (level == SESSION_TREE.length || node.get(SESSION_TREE[level]) == null) {
            return;
        }
        for (Map<String, Object> child : (List<Map<String, Object>>) node.get(SESSION_TREE[level])) {
            child.put("id", mNextId++);
            if (level == 0) {
                child.put("parent_id", node.get("id"));
            } else if (level == SESSION_TREE.length - 1) {
                child.put("training_plan_exercise_id", node.get("id"));
            }
            renumber(child, level + 1);
        }
    }

    /**
     * Gives new recordings of a session and of its groups their ids and their holder's id, and
     * stores the raw records the app sends as the processed records it reads back.
     */
    private void storeRecordings(Map<String, Object> session) {
        List<Map<String, Object>> holders = new ArrayList<>();
        holders.add(session);
        if (session.get("groups") != null) {
            holders.addAll((List<Map<String, Object>>) session.get("groups"));
        }
        for (Map<String, Object> holder : holders) {
            if (holder.get("flowtag_recordings") == null) {
                continue;
            }
            for (Map<String, Object> recording : (List<Map<String, Object>>) holder.get("flowtag_recordings")) {
                if (recording.get("id") == null) {
                    recording.put("id", mNextId++);
                }
                recording.put("recordable_id", holder.get("id"));
                List<Map<String, Object>> records = (List<Map<String, Object>>) recording.remove("raw_records");
                if (records != null) {
                    for (Map<String, Object> record : records) {
                        record.put("id", mNextId++);
                        record.put("recording_id", recording.get("id"));
                    }
                    recording.put("processed_records", records);
                }
            }
        }
    }

    /** Stores what the app sent over what is stored; objects in lists are matched by id. */
    private static void merge(Map<String, Object> stored, Map<String, Object> sent) {
        for (Map.Entry<String, Object> entry : sent.entrySet()) {
            Object old = stored.get(entry.getKey());
            Object value = entry.getValue();
            if (old instanceof Map && value instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) value);
            } else if (old instanceof List && value instanceof List && !((List<Object>) value).isEmpty()
                && ((List<Object>) value).get(0) instanceof Map) {
                for (Map<String, Object> item : (List<Map<String, Object>>) value) {
                    Map<String, Object> match = null;
                    for (Object candidate : (List<Object>) old) {
                        if (item.get("id") != null && candidate instanceof Map
                            && item.get("id").equals(((Map<String, Object>) candidate).get("id"))) {
                            match = (Map<String, Object>) candidate;
                        }
                    }
                    if (match != null) {
                        merge(match, item);
                    } else {
                        ((List<Object>) old).add(item);
                    }
                }
            } else {
                stored.put(entry.getKey(), value);
            }
        }
    }

    /** A collection of the stand-in's data by name, e.g. "athletes" or "logouts". */
    public synchronized List<Object> list(String name) {
        List<Object> list = (List<Object>) mData.get(name);
        if (list == null) {
            list = new ArrayList<>();
            mData.put(name, list);
        }
        return list;
    }

    private List<Map<String, Object>> maps(String name) {
        return (List<Map<String, Object>>) (List<?>) list(name);
    }

    private Map<String, Object> find(String name, long id) {
        for (Map<String, Object> item : maps(name)) {
            if (id(item.get("id")) == id) {
                return item;
            }
        }
        return null;
    }

    private void touch(String key) {
        mChanged.put(key, System.currentTimeMillis());
    }

    private void sendList(HttpExchange ex, String key, Object body) throws IOException {
        if (!notModified(ex, key)) {
            send(ex, 200, body);
        }
    }

    /** Answers 304 when nothing under key changed since If-Modified-Since (HTTP dates count seconds). */
    private boolean notModified(HttpExchange ex, String key) throws IOException {
        long changed = (mChanged.containsKey(key) ? mChanged.get(key) : mStartedAt) / 1000 * 1000;
        ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(changed)));
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null && changed <= ZonedDateTime.parse(since, HTTP_DATE).toInstant().toEpochMilli()) {
            send(ex, 304, null);
            return true;
        }
        return false;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = body != null ? write(new StringBuilder(), body).toString().getBytes(StandardCharsets.UTF_8) : null;
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes != null ? bytes.length : -1);
        if (bytes != null) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        String colour = (String) ((Map<String, Object>) mData.get("files")).get(name);
        if (colour == null) {
            send(ex, 404, error("no such file"));
            return;
        }
        byte[] bytes = name.endsWith(".mp4") ? video() : image(colour);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** A placeholder picture: one solid square in the given colour. */
    private static byte[] image(String colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.decode(colour));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A placeholder video: an MP4 file of one second with no tracks (file type and movie header). */
    private static byte[] video() {
        ByteBuffer buffer = ByteBuffer.allocate(140);
        buffer.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
            .put("isomiso2".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(1000).putInt(0x10000).putShort((short) 0x100);
        buffer.put(new byte[10]);
        for (int value : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            buffer.putInt(value);
        }
        buffer.put(new byte[24]).putInt(1);
        return buffer.array();
    }

    private Object resolve(Object value) {
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                entry.setValue(resolve(entry.getValue()));
            }
        } else if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, resolve(list.get(i)));
            }
        } else if (value instanceof String) {
            Matcher day = RELATIVE_DAY.matcher((String) value);
            if (day.matches()) {
                return JSON_DATE.format(LocalDate.now(ZoneOffset.UTC).plusDays(Integer.parseInt(day.group(1)))
                    .atTime(Integer.parseInt(day.group(2)), Integer.parseInt(day.group(3))).toInstant(ZoneOffset.UTC));
            }
            return ((String) value).replace("{host}", mHost)
                .replace("{secure}", "https://127.0.0.1:" + mSecureServer.getAddress().getPort());
        }
        return value;
    }

    private static Object readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : new Parser(text).value();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw != null ? raw.split("&") : new String[0]) {
            int equals = pair.indexOf('=');
            query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    private static Instant instant(Object date) {
        return OffsetDateTime.parse((String) date).toInstant();
    }

    private static long time(Object date) {
        return instant(date).toEpochMilli();
    }

    private static long id(Object number) {
        return number != null ? ((Number) number).longValue() : 0;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> without(Map<String, Object> map, String key) {
        Map<String, Object> copy = new LinkedHashMap<>(map);
        copy.remove(key);
        return copy;
    }

    private static Map<String, Object> error(String message) {
        return map("error", message);
    }

    private static Object copy(Object value) {
        return new Parser(write(new StringBuilder(), value).toString()).value();
    }

    private static StringBuilder write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            for (Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) value).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                write(out, entry.getKey()).append(':');
                write(out, entry.getValue()).append(it.hasNext() ? "," : "");
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Iterator<Object> it = ((List<Object>) value).iterator(); it.hasNext(); ) {
                write(out, it.next()).append(it.hasNext() ? "," : "");
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            out.append(value);
        }
        return out;
    }

    /** Reads JSON into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null. */
    private static final class Parser {
        private final String mText;
        private int mPos;

        Parser(String text) {
            mText = text;
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                mPos++;
                if (peek() == '}') {
                    mPos++;
                    return map;
                }
                do {
                    String key = (String) value();
                    peek();
                    mPos++;
                    map.put(key, value());
                } while (more());
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                mPos++;
                if (peek() == ']') {
                    mPos++;
                    return list;
                }
                do {
                    list.add(value());
                } while (more());
                return list;
            } else if (c == '"') {
                StringBuilder string = new StringBuilder();
                mPos++;
                for (char ch; (ch = mText.charAt(mPos++)) != '"'; ) {
                    if (ch == '\\') {
                        ch = mText.charAt(mPos++);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
                            mPos += 4;
                        } else if ("bfnrt".indexOf(ch) >= 0) {
                            ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
                        }
                    }
                    string.append(ch);
                }
                return string.toString();
            }
            for (Object literal : new Object[] {true, false, null}) {
                if (mText.startsWith(String.valueOf(literal), mPos)) {
                    mPos += String.valueOf(literal).length();
                    return literal;
                }
            }
            int start = mPos;
            while (mPos < mText.length() && "+-.eE0123456789".indexOf(mText.charAt(mPos)) >= 0) {
                mPos++;
            }
            String number = mText.substring(start, mPos);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        /** Skips white space and returns the next character. */
        private char peek() {
            while (Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
            return mText.charAt(mPos);
        }

        /** Reads the comma before another member, or the closing bracket. */
        private boolean more() {
            peek();
            return mText.charAt(mPos++) == ',';
        }
    }
}
