/*
 * Every request passes through the synchronized handle, which folds the query parameters into the
 * parsed body (a query value replaces a body field of the same name), answers the terms pages
 * directly and otherwise calls route; a Failure thrown below becomes its status with a JSON body
 * holding only an error field. route answers the outbox, the settings, the auth calls, feedback
 * and privacy without sign-in, and every later call only for a bearer token that signIn issued. An
 * account made by register can sign in with its password only after its mailed code reaches GET
 * /auth/confirm.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's REST backend (the hosts api.service.example, api.example,
 * api.backend.example, alerts.service.example and service.example, paths /app/api/v2/...), and for
 * the Crashlytics settings service. State lives in memory: users and passwords, sign-in tokens,
 * confirmations, devices, sessions (FCM tokens), privacy acceptance, SMS messages, events and
 * feedback. Mails and SMS that a real backend would send go to an outbox (GET /outbox) and to
 * stdout. Data files in stubs/server/data: serials.txt (authorised device serials), privacy.json
 * (the privacy document), settings.json (Crashlytics settings), terms/en.html and terms/it.html
 * (the terms pages, served as text/html at /app/terms/en.html and /app/terms/it.html).
 * Start: java -cp ... backend.Backend [port] (see README).
 */
public class Backend implements HttpHandler {
    public static final String API = "/app/api/v2";
    public static final int MAX_DEVICES = 4;
    public static final String[] DEVICE_FIELDS = {"name", "serial_number", "mac_address", "avatar", "color", "status", "active",
            "telephone_names", "telephone_numbers", "telephone_countries"};

    public final HttpServer server;
    public final String url;
    public final Set<String> serials = new HashSet<>();
    public final JsonObject privacy;
    public final JsonObject settings;
    public final Map<String, String> terms = new HashMap<>();
    public final Map<String, JsonObject> users = new HashMap<>();
    public final Map<String, String> passwords = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> confirmations = new HashMap<>();
    public final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    public final Map<String, JsonObject> sessions = new HashMap<>();
    public final JsonArray events = new JsonArray();
    public final JsonArray feedback = new JsonArray();
    public final JsonArray outbox = new JsonArray();
    public int nextId = 1;

    public Backend(int port, File data) throws IOException {
        for (String line : Files.readAllLines(new File(data, "serials.txt").toPath())) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) serials.add(line.trim());
        }
        privacy = JsonParser.parseString(read(data, "privacy.json")).getAsJsonObject();
        settings = JsonParser.parseString(read(data, "settings.json")).getAsJsonObject();
        for (String language : new String[]{"en", "it"}) {
            terms.put("/app/terms/" + language + ".html", read(data, "terms/" + language + ".html"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A data file's text.
     */
    public static String read(File data, String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8123, new File("stubs/server/data"));
        System.out.println("Backend stand-in at " + backend.url + " (run the app with -Dantiabandon.server=" + backend.url + ")");
    }

    /**
     * A reply that is not a success: its status and a short reason.
     */
    public static class Failure extends RuntimeException {
        public final int status;

        public Failure(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        String type = "application/json; charset=utf-8";
        try {
            String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = method != null ? method : exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            JsonObject body = parse(exchange);
            for (Map.Entry<String, String> param : form(exchange.getRequestURI().getRawQuery()).entrySet()) {
                body.addProperty(param.getKey(), param.getValue());
            }
            if (method.equals("GET") && terms.containsKey(path)) {
                reply = terms.get(path);
                type = "text/html; charset=utf-8";
            } else {
                reply = route(method, path, body, exchange).toString();
            }
        } catch (Failure failure) {
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", failure.getMessage());
            reply = error.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public JsonElement route(String method, String path, JsonObject body, HttpExchange exchange) {
        String call = method + " " + path;
        if (call.equals("GET /outbox")) return outbox;
        // The same settings.json answers every app id, while the Crashlytics settings service
        // answers each app with its own settings.
        if (method.equals("GET") && path.matches("/spi/v2/platforms/android/apps/[^/]+/settings")) return settings;
        if (!path.startsWith(API)) throw new Failure(404, "no such path");
        call = method + " " + path.substring(API.length());
        if (call.equals("POST /auth")) {
            String action = text(body, "action");
            if ("register".equals(action)) return register(body);
            if ("check".equals(action)) return check(body);
            if ("login".equals(action)) return "default".equals(text(body, "login_type")) ? login(body) : socialLogin(body);
            throw new Failure(400, "unknown action");
        }
        if (call.equals("GET /auth/confirm")) return confirm(body);
        if (call.equals("POST /auth/resetpassword")) return resetPassword(body);
        if (call.equals("POST /feedback")) {
            feedback.add(require(body, "feedback"));
            return new JsonObject();
        }
        if (call.equals("GET /privacy")) {
            JsonObject document = privacy.deepCopy();
            document.addProperty("language", body.has("language") ? text(body, "language") : "en");
            return document;
        }
        JsonObject user = users.get(tokens.get(bearer(exchange)));
        if (user == null) throw new Failure(401, "not signed in");
        String email = text(user, "username");
        if (call.equals("POST /auth/changepassword")) return changePassword(email, body);
        if (call.equals("GET /tippys")) return listDevices(email);
        if (call.equals("POST /tippys")) return createDevice(email, body);
        if (call.startsWith("PUT /tippys/")) return updateDevice(email, path.substring(path.lastIndexOf('/') + 1), body);
        if (call.startsWith("DELETE /tippys/")) {
            devices.remove(ownDevice(email, path.substring(path.lastIndexOf('/') + 1)).get("id").getAsInt());
            return new JsonObject();
        }
        if (call.startsWith("GET /products/")) {
            String serial = path.substring(path.lastIndexOf('/') + 1);
            if (!serials.contains(serial)) throw new Failure(404, "unknown product");
            JsonObject product = new JsonObject();
            product.addProperty("serial_number", serial);
            return product;
        }
        if (call.equals("POST /sessions")) {
            JsonObject session = new JsonObject();
            session.addProperty("token", require(body, "token"));
            session.addProperty("os", text(body, "os"));
            session.addProperty("username", email);
            sessions.put(text(session, "token"), session);
            return session;
        }
        if (call.startsWith("DELETE /sessions/")) {
            JsonObject session = sessions.get(path.substring(path.lastIndexOf('/') + 1));
            if (session == null || !email.equals(text(session, "username"))) throw new Failure(404, "no such session");
            sessions.remove(text(session, "token"));
            return new JsonObject();
        }
        if (call.equals("PUT /users")) {
            acceptPrivacy(user, body);
            return new JsonObject();
        }
        if (call.equals("GET /privacy/me")) {
            if (!user.has("privacy_version") || number(text(user, "privacy_version")) < number(text(privacy, "version"))) {
                throw new Failure(400, "a newer privacy version is to be accepted");
            }
            JsonObject accepted = new JsonObject();
            accepted.add("version", user.get("privacy_version"));
            return accepted;
        }
        if (call.equals("POST /messages")) return sendSms(body);
        if (call.equals("POST /events")) {
            if (!body.has("events") || !body.get("events").isJsonArray()) throw new Failure(400, "no events");
            for (JsonElement event : body.getAsJsonArray("events")) {
                event.getAsJsonObject().addProperty("username", email);
                events.add(event);
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("stored", body.getAsJsonArray("events").size());
            return stored;
        }
        throw new Failure(404, "no such path");
    }

    public JsonElement register(JsonObject body) {
        String email = require(body, "username");
        for (String field : new String[]{"name", "surname", "password", "privacy_version"}) require(body, field);
        if (users.containsKey(email)) throw new Failure(409, "user already registered");
        JsonObject user = newUser(email, body, "default");
        user.addProperty("confirmed", false);
        passwords.put(email, text(body, "password"));
        String code = UUID.randomUUID().toString();
        confirmations.put(code, email);
        mail(email, "Confirm your registration", url + API + "/auth/confirm?code=" + code);
        return userValue(user);
    }

    public JsonElement confirm(JsonObject body) {
        String email = confirmations.remove(text(body, "code"));
        if (email == null) throw new Failure(404, "no such confirmation");
        users.get(email).addProperty("confirmed", true);
        return userValue(users.get(email));
    }

    public JsonElement check(JsonObject body) {
        JsonObject user = users.get(require(body, "username"));
        if (user == null) throw new Failure(404, "user not found");
        if (!text(user, "login_type").equals(text(body, "login_type"))) throw new Failure(403, "user exists with another provider");
        return userValue(user);
    }

    public JsonElement login(JsonObject body) {
        String email = require(body, "username");
        JsonObject user = users.get(email);
        if (user == null) throw new Failure(404, "user not found");
        if (!"default".equals(text(user, "login_type"))) throw new Failure(417, "user signs in through " + text(user, "login_type"));
        if (!passwords.get(email).equals(text(body, "password"))) throw new Failure(401, "invalid credentials");
        if (!user.get("confirmed").getAsBoolean()) throw new Failure(403, "user not confirmed");
        return signIn(user);
    }

    /**
     * The provider's token is a JWT (a Google ID token); its email claim names the account. A new
     * account needs the accepted privacy version.
     */
    public JsonElement socialLogin(JsonObject body) {
        String email;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(require(body, "token").split("\\.")[1]), StandardCharsets.UTF_8);
            email = text(JsonParser.parseString(payload).getAsJsonObject(), "email");
        } catch (RuntimeException e) {
            throw new Failure(401, "invalid provider token");
        }
        if (email == null) throw new Failure(401, "no email in the provider token");
        JsonObject user = users.get(email);
        if (user == null) {
            require(body, "privacy_version");
            user = newUser(email, body, text(body, "login_type"));
            user.addProperty("confirmed", true);
        }
        return signIn(user);
    }

    public JsonElement resetPassword(JsonObject body) {
        String email = require(body, "username");
        JsonObject user = users.get(email);
        if (user == null || !"default".equals(text(user, "login_type"))) throw new Failure(404, "user not found");
        String password = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        passwords.put(email, password);
        mail(email, "Your new password", password);
        return new JsonObject();
    }

    public JsonElement changePassword(String email, JsonObject body) {
        if (!passwords.containsKey(email) || !passwords.get(email).equals(text(body, "password"))) throw new Failure(401, "invalid password");
        String password = text(body, "newpassword");
        if (password == null || password.length() < 5) throw new Failure(400, "new password too short");
        passwords.put(email, password);
        return new JsonObject();
    }

    public JsonElement listDevices(String email) {
        JsonArray list = new JsonArray();
        for (JsonObject device : devices.values()) {
            if (email.equals(text(device, "owner"))) {
                JsonObject shown = device.deepCopy();
                shown.remove("owner");
                list.add(shown);
            }
        }
        return list;
    }

    public JsonElement createDevice(String email, JsonObject body) {
        String serial = require(body, "serial_number");
        require(body, "name");
        if (!serials.contains(serial)) throw new Failure(404, "serial number not authorised");
        int owned = 0;
        for (JsonObject device : devices.values()) {
            if (serial.equals(text(device, "serial_number"))) throw new Failure(409, "device already added");
            if (email.equals(text(device, "owner"))) owned++;
        }
        if (owned >= MAX_DEVICES) throw new Failure(406, "at most " + MAX_DEVICES + " devices");
        JsonObject device = new JsonObject();
        device.addProperty("id", nextId++);
        device.addProperty("owner", email);
        copyFields(body, device);
        devices.put(device.get("id").getAsInt(), device);
        JsonObject created = new JsonObject();
        created.add("id", device.get("id"));
        return created;
    }

    public JsonElement updateDevice(String email, String id, JsonObject body) {
        JsonObject device = ownDevice(email, id);
        require(body, "name");
        copyFields(body, device);
        JsonObject updated = new JsonObject();
        updated.add("id", device.get("id"));
        return updated;
    }

    public JsonObject ownDevice(String email, String id) {
        JsonObject device = id.matches("[0-9]+") ? devices.get(Integer.parseInt(id)) : null;
        if (device == null || !email.equals(text(device, "owner"))) throw new Failure(404, "device not found");
        return device;
    }

    public JsonElement sendSms(JsonObject body) {
        List<String> numbers = new ArrayList<>();
        for (String number : (text(body, "numbers") == null ? "" : text(body, "numbers")).split(";")) {
            if (!number.trim().isEmpty()) numbers.add(number.trim());
        }
        if (numbers.isEmpty()) throw new Failure(400, "no numbers");
        for (String number : numbers) {
            if (!number.matches("\\+?[0-9][0-9 ]{4,}")) throw new Failure(422, "not a phone number: " + number);
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("type", "sms");
        sms.addProperty("to", String.join(";", numbers));
        sms.addProperty("text", require(body, "message"));
        sms.addProperty("serial_number", text(body, "serial_number"));
        outbox.add(sms);
        System.out.println("SMS to " + text(sms, "to") + ": " + text(sms, "text"));
        JsonObject sent = new JsonObject();
        sent.addProperty("sent", numbers.size());
        return sent;
    }

    public JsonObject newUser(String email, JsonObject body, String loginType) {
        JsonObject user = new JsonObject();
        for (String field : new String[]{"name", "surname", "avatar", "language"}) {
            if (body.has(field)) user.add(field, body.get(field));
        }
        user.addProperty("username", email);
        user.addProperty("login_type", loginType);
        acceptPrivacy(user, body);
        users.put(email, user);
        return user;
    }

    public void acceptPrivacy(JsonObject user, JsonObject body) {
        user.addProperty("privacy_version", require(body, "privacy_version"));
        user.addProperty("privacy_mandatory_check", text(body, "privacy_mandatory_check"));
        user.addProperty("privacy_optional_check", text(body, "privacy_optional_check"));
    }

    public JsonElement signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, text(user, "username"));
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.add("value", userValue(user));
        return reply;
    }

    public static JsonObject userValue(JsonObject user) {
        JsonObject value = new JsonObject();
        for (String field : new String[]{"name", "surname", "username", "avatar", "language", "login_type"}) {
            if (user.has(field)) value.add(field, user.get(field));
        }
        return value;
    }

    public void mail(String to, String subject, String text) {
        JsonObject mail = new JsonObject();
        mail.addProperty("type", "mail");
        mail.addProperty("to", to);
        mail.addProperty("subject", subject);
        mail.addProperty("text", text);
        outbox.add(mail);
        System.out.println("Mail to " + to + ": " + subject + ": " + text);
    }

    public static void copyFields(JsonObject from, JsonObject to) {
        for (String field : DEVICE_FIELDS) {
            if (from.has(field)) to.add(field, from.get(field));
        }
    }

    public static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    public static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The value of a field that must be there and not empty; 400 otherwise.
     */
    public static String require(JsonObject object, String key) {
        String value = text(object, key);
        if (value == null || value.trim().isEmpty()) throw new Failure(400, "missing " + key);
        return value;
    }

    public static double number(String version) {
        try {
            return Double.parseDouble(version);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The request body: a JSON object, or form parameters as strings.
     */
    public static JsonObject parse(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject object = new JsonObject();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, String> param : form(body).entrySet()) object.addProperty(param.getKey(), param.getValue());
        } else if (body.startsWith("{")) {
            object = JsonParser.parseString(body).getAsJsonObject();
        }
        return object;
    }

    public static Map<String, String> form(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new Failure(400, "bad form encoding");
            }
        }
        return params;
    }
}
