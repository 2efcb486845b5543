/*
 * Checks the listening screen: after the microphone permission is granted, the tone set through
 * StubServer.tone is matched and the activity opens whatever the match points to. Each tone runs
 * on a freshly built activity that reuses one intent carrying the platform under "oblemex". Tone
 * 1000 opens a web URL. Tone 2000 opens a product detail, after which the server's ACR push list
 * must hold ids 401 and 402. Tone 440 has no match and shows error_listen in a toast. The platform
 * is stored as client data before any activity is built.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListenActivityTest {

    /**
     * Waits until the activity has started something, then returns that intent.
     * getNextStartedActivity removes the intent from the queue, so each call consumes one start.
     */
    private static Intent opened(ListenActivity a) {
        StubServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listensAfterTheMicIsGrantedAndOpensWhatTheToneMatches() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            Platform platform = server.get(Globals.API_PLATFORM, Platform.class);
            PreferencesManager.Companion.setClientData(platform);
            Intent intent = new Intent().putExtra("oblemex", platform);
            StubServer.tone(1000);
            ListenActivity a = Robolectric.buildActivity(ListenActivity.class, intent).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(RECORD_AUDIO, asked.requestedPermissions[0]);
            // The application-level grant and the callback are both given: the grant makes later
            // permission checks pass, and the callback is what the activity answers to.
            shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            // Starts queued before the match are dropped, so opened returns the intent the match
            // produced.
            shadowOf(a).clearNextStartedActivities();
            assertEquals("https://portal.platform.example/harbour/map", opened(a).getDataString());

            StubServer.tone(2000);
            // The permission granted to the application earlier still holds, so this build listens
            // without another permission answer.
            a = Robolectric.buildActivity(ListenActivity.class, intent).setup().get();
            assertEquals("Harbour T-shirt", ((Product) opened(a).getSerializableExtra("product_detail")).getName());
            // A failed fetch is turned into an AssertionError, so the test fails instead of going
            // on waiting.
            StubServer.waitFor(() -> {
                try {
                    String mine = server.get(Globals.API_PUSH_ACR, JsonObject.class).toString();
                    return mine.contains("\"id\":401") && mine.contains("\"id\":402");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });

            StubServer.tone(440);
            a = Robolectric.buildActivity(ListenActivity.class, intent).setup().get();
            String noMatch = a.getString(R.string.error_listen);
            // A missing match is reported only by this toast.
            StubServer.waitFor(() -> noMatch.equals(ShadowToast.getTextOfLatestToast()));

            // a second tap while it listens stops it: the match that arrives later opens nothing
            StubServer.tone(1000);
            StubServer.startAndStop(a.findViewById(R.id.audio_finger_printer));
            // peek is used rather than get, so the check removes nothing from the queue.
            assertNull(shadowOf(a).peekNextStartedActivity());
        }
    }
}
