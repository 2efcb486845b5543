package com.oblemex.interactvtymobile.oblemex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the stub API server (stubs/server) on a free port of this machine with a fresh
 * state, points the app at it through the "oblemex.server" setting, starts Firebase as the host
 * would, and waits for the app's asynchronous work while idling the main looper.
 */
public final class StubServer implements AutoCloseable {
    private final Process process;
    public final String url;

    public StubServer() throws IOException {
        ProcessBuilder builder = new ProcessBuilder("node", new File("stubs/server/server.js").getAbsolutePath(), "0");
        builder.redirectErrorStream(true);
        process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("listening ")) {
            process.destroy();
            throw new IOException("stub server did not start: " + line);
        }
        url = line.substring("listening ".length()).trim();
        System.setProperty("oblemex.server", url);
        startFirebase();
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (IOException ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /**
     * The host's part that Robolectric leaves out: on a device the manifest's FirebaseInitProvider
     * starts Firebase before the app runs.
     */
    public static void startFirebase() {
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** Logs in through the server's token endpoint and stores the session as the app does. */
    public void login(String username, String password) throws IOException {
        String form = "grant_type=password&client_id=" + Globals.CLIENT_ID_DATA + "&username=" + username
                + "&password=" + password;
        LoginResponse tokens = new Gson().fromJson(request("POST", Globals.API_TOKEN, form), LoginResponse.class);
        Utils.saveTokens(tokens, true);
        Utils.saveLogin(true);
    }

    /** GET of an API path with the stored token, parsed with Gson. */
    public <T> T get(String path, Class<T> type) throws IOException {
        return new Gson().fromJson(request("GET", path, null), type);
    }

    private String request(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        if (!Utils.getPreferencesString("TOKENACCES").isEmpty())
            connection.setRequestProperty("Authorization", Utils.getAuthHeaderToken());
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() {
        process.destroy();
    }

    /** Idles the main looper (and its clock) until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
