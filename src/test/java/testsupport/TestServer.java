/*
 * Keeps one Backend per class loader, started on demand, plus the plain HTTP helpers the tests use
 * to set up accounts and read its mail outbox. backend() must run before the app reads the
 * antiabandon.server property. await runs the main looper so Volley replies get delivered. signIn
 * chains the register, confirm and login calls and stores the token in DataManager.
 */
package testsupport;

import static org.junit.Assert.fail;

import android.os.Looper;

import backend.Backend;

import com.galvavel.antiabandon.model.DataManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/**
 * Test support: the stand-in backend (stubs/server) for the tests, waiting for Volley's replies,
 * and signed-in users.
 */
public final class TestServer {
    /**
     * Static, so the server and its data are shared by every test that runs in the same sandbox.
     */
    private static Backend backend;

    /**
     * Starts the stand-in backend once (per class loader, so once per Robolectric sandbox) on a free
     * port and points the app at it. Call it before anything loads RequestQueueManager, e.g. in
     * a @Before.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                // Port 0 lets the system pick a free port, and backend.url then carries the port
                // actually used.
                backend = new Backend(0, new File("stubs/server/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only on the first start, so the app's server address stays the same for the rest
            // of the sandbox.
            System.setProperty("antiabandon.server", backend.url);
        }
        return backend;
    }

    /**
     * Runs the main looper (where Volley delivers) until the condition holds; fails after 10 s.
     */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds in nanoseconds. nanoTime is used because it does not jump
        // with the wall clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("no reply within 10 s");
            // Runs every task queued on the main looper, where Volley posts its replies, then
            // sleeps 5 ms so the network thread can progress.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Registers (privacy version 2), confirms and signs in a user with the password "secret1"
     * over HTTP, and gives the token to DataManager as the app's sign-in does. Returns the token.
     */
    public static String signIn(String email) {
        JsonObject user = new JsonObject();
        user.addProperty("action", "register");
        user.addProperty("username", email);
        user.addProperty("password", "secret1");
        user.addProperty("name", "Test");
        user.addProperty("surname", "User");
        user.addProperty("privacy_version", "2");
        call("POST", "/app/api/v2/auth", null, user);
        // The link is a full URL, so the backend's base is stripped to reuse call. If no mail
        // matched, confirmLink returns null and this throws NullPointerException.
        call("GET", confirmLink(email).replace(backend().url, ""), null, null);
        // The same object is reused, so the login carries the register fields plus action "login"
        // and login_type "default".
        user.addProperty("action", "login");
        user.addProperty("login_type", "default");
        // Expects a JSON object with a token field; a failed login reply makes this throw.
        String token = call("POST", "/app/api/v2/auth", null, user).getAsJsonObject().get("token").getAsString();
        DataManager.getinstance().setJWT_Token(token);
        return token;
    }

    /**
     * The confirmation link of the last registration mail to email.
     */
    public static String confirmLink(String email) {
        String link = null;
        for (JsonElement sent : backend().outbox) {
            // Every matching mail overwrites link in outbox order, so the last one wins, and the
            // whole mail text is what gets returned. The result is null when nothing matches.
            if (email.equals(Backend.text(sent.getAsJsonObject(), "to")) && sent.getAsJsonObject().get("text").getAsString().contains("/confirm?")) {
                link = sent.getAsJsonObject().get("text").getAsString();
            }
        }
        return link;
    }

    /**
     * The text of a page that the stand-in answers with 200; fails on any other status.
     */
    public static String page(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request, and any status other than 200 fails the test
            // before the body is read.
            org.junit.Assert.assertEquals(200, connection.getResponseCode());
            return text(connection.getInputStream());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A plain HTTP call to the stand-in; the reply's JSON, whatever its status.
     */
    public static JsonElement call(String method, String path, String token, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend().url + path).openConnection();
            connection.setRequestMethod(method);
            if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // For a status of 400 or above, getInputStream throws and the body sits in the error
            // stream, so the stream is chosen by status.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = text(in);
            // An empty body parses as JSON null instead of failing.
            return JsonParser.parseString(text.isEmpty() ? "null" : text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * All of a reply's text; empty for an empty reply.
     */
    static String text(InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token. hasNext is false for an empty stream, and closing the scanner also closes
        // the stream.
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
