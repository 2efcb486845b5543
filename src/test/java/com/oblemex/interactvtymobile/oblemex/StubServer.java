package com.oblemex.interactvtymobile.oblemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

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
 * state, points the app at it through the "oblemex.server" setting, does the host's parts
 * (startHost), and waits for the app's asynchronous work while idling the main looper.
 */
public final class StubServer implements AutoCloseable {
    private final Process process;
    public final String url;
    /** The server's log lines ("METHOD path -> status"), kept as they arrive. */
    public final StringBuffer log = new StringBuffer();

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
        startHost();
        Thread drain = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; ) log.append(l).append('\n');
            } catch (IOException ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /**
     * The host's part that Robolectric leaves out: on a device the manifest's FirebaseInitProvider
     * starts Firebase before the app runs, the device has its ANDROID_ID (Robolectric's is null) and
     * Android's runtime sets the "http.agent" user-agent that CustomPicasso sends.
     */
    public static void startHost() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric Build/AP3A)");
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** Logs in through the server's token endpoint and stores the session as the app does. */
    public void login(String username, String password) throws IOException {
        String form = "grant_type=password&client_id=" + Globals.CLIENT_ID_DATA + "&username=" + username
                + "&password=" + password;
        LoginResponse tokens = new Gson().fromJson(request("POST", Globals.API_TOKEN, form, "application/x-www-form-urlencoded"), LoginResponse.class);
        Utils.saveTokens(tokens, true);
        Utils.saveLogin(true);
    }

    /** GET of an API path with the stored token, parsed with Gson. */
    public <T> T get(String path, Class<T> type) throws IOException {
        return new Gson().fromJson(request("GET", path, null, null), type);
    }

    /** POST of a JSON body to an API path with the stored token. */
    public void post(String path, String json) throws IOException {
        request("POST", path, json, "application/json");
    }

    /**
     * Opens BottomNavActivity as SplashActivity does (the server's platform stored, the user when
     * logged in), with the "typeShop" preference set to typeShop, and taps the tab.
     */
    public BottomNavActivity openTab(int tab, String typeShop) throws IOException {
        Platform platform = get(Globals.API_PLATFORM, Platform.class);
        PreferencesManager.Companion.setPlatformData(platform);
        Utils.setPreferenceString(typeShop, "typeShop");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomNavActivity.class).putExtra("oblemex", platform)
                .putExtra("USUARIO", Utils.isLogin() ? get(Globals.API_USER, User.class) : null);
        BottomNavActivity activity = Robolectric.buildActivity(BottomNavActivity.class, intent).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.botom_nav_view)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity that from started last, which must be a cls, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result of the finished child back to the activity that started it for result. */
    public static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row view at position pos of a list. */
    public static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(pos);
    }

    /** The microphone (AudioRecord) hears a sine wave of hz, as 16-bit PCM. */
    public static void tone(double hz) {
        double[] phase = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size - 1; i += 2, phase[0] += 2 * Math.PI * hz / 44100) {
                    short s = (short) (12000 * Math.sin(phase[0]));
                    b[i] = (byte) s;
                    b[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    /** Taps the listen button, taps it again half a second later, then idles for 4 s. */
    public static void startAndStop(View button) throws InterruptedException {
        button.performClick();
        Thread.sleep(500);
        button.performClick();
        long end = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Pulls the list down as a user does and waits until its refresh ends. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Whether a shown TextView under view (e.g. a snackbar's) has the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private String request(String method, String path, String body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        if (!Utils.getPreferencesString("TOKENACCES").isEmpty())
            connection.setRequestProperty("Authorization", Utils.getAuthHeaderToken());
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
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
