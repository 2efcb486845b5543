/*
 * Checks that analytics reach the stub server's Countly endpoint. It logs in, fetches the
 * platform, and resets the static Countly and StatsModule state. It then opens BottomNavActivity,
 * sends one event and pauses and stops the activity. Finally it polls the server log until the
 * decoded Countly requests hold both the intro view and the event.
 */
package com.oblemex.interactvtymobile.oblemex.common;

import android.content.Intent;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.util.Collections;

import ly.count.android.sdk.Countly;

@RunWith(RobolectricTestRunner.class)
public class StatsModuleTest {

    @Test
    public void viewsAndEventsReachThePlatformsCountly() throws Exception {
        try (StubServer server = new StubServer()) {
            // Storing the tokens makes the next get send an Authorization header.
            server.login("ana", "secret123");
            Platform platform = server.get(Globals.API_PLATFORM, Platform.class);
            // Countly and StatsModule keep their state across tests of this JVM
            Countly.sharedInstance().halt();
            StatsModule.isInitialized = false;
            ActivityController<BottomNavActivity> home = Robolectric.buildActivity(BottomNavActivity.class,
                    new Intent().putExtra("oblemex", platform)).setup();
            StatsModule.sendEvent(Globals.STATS_ClickInteractivity, Collections.singletonMap("interactivity", "401"));
            // leaving the app ends the session, which sends the queued views and events
            home.pause().stop();
            StubServer.waitFor(() -> {
                // The regex blanks every log line that is not a GET to /countly/i? answered with
                // 200. For example, a POST line becomes empty. URL decoding turns the query's
                // percent-encoded JSON back into plain quotes, so the substring checks match.
                String sent = URLDecoder.decode(server.log.toString().replaceAll("(?m)^(?!GET /countly/i\\?.* -> 200$).*$", ""));
                // waitFor throws AssertionError when, after 15 s, not all three strings have
                // appeared.
                return sent.contains("\"name\":\"" + Globals.STATS_Intro + "\"")
                        && sent.contains("\"key\":\"" + Globals.STATS_ClickInteractivity + "\"")
                        && sent.contains("\"interactivity\":\"401\"");
            });
        }
    }
}
