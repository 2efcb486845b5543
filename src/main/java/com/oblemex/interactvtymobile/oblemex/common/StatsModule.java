/*
 * Picks one analytics backend from the platform settings and forwards screen views, events and
 * activity start/stop to it. initStats must run first. It chooses Countly when both the statistics
 * key and the statistics URL are non-empty. Otherwise it chooses Segment when the Android Segment
 * key is non-empty. It records the choice in statType and isInitialized. Every other method does
 * nothing until isInitialized is true, then switches on statType. Segment ignores start and stop,
 * and Countly calls are also guarded by the SDK's own initialized check.
 */
package com.oblemex.interactvtymobile.oblemex.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.Map;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;
import ly.count.android.sdk.DeviceId;

public class StatsModule {
    /**
     * Backend chosen by initStats; null until a backend is set up, so it is read only behind the
     * isInitialized check.
     */
    private static StatType statType;
    /**
     * Once set to true this class never resets it, so a later initStats call with different
     * platform settings cannot switch backends.
     */
    public static boolean isInitialized = false;

    private enum StatType {
        COUNTLY, SEGMENT
    }

    public static void initStats(Platform platform) {
        Context context = OblemexApp.getInstance().getBaseContext();

        // Countly takes precedence. If both Countly fields are filled, the Segment key is never
        // looked at, even when the inner check skips Countly setup.
        if (!TextUtils.isEmpty(platform.getStatistics_api_key()) && !TextUtils.isEmpty(platform.getStatistics_url())) {
            // Setup is skipped if either the Countly SDK already reports itself initialized or
            // this class has already set up a backend.
            if (!Countly.sharedInstance().isInitialized() && !isInitialized) {
                // The device ID comes from Utils using the content resolver, with advertising-ID
                // mode, crash reporting and SDK logging all enabled.
                CountlyConfig countlyConfig = new CountlyConfig()
                        .setContext(context)
                        .setServerURL(platform.getStatistics_url())
                        .setAppKey(platform.getStatistics_api_key())
                        .setDeviceId(Utils.getUIDDevice(context.getContentResolver()))
                        .setIdMode(DeviceId.Type.ADVERTISING_ID)
                        .enableCrashReporting()
                        .setLoggingEnabled(true);

                Countly.sharedInstance().init(countlyConfig);
                isInitialized = true;
                statType = StatType.COUNTLY;
            }
        } else if (!TextUtils.isEmpty(platform.getSegment_api_key_android()) && !isInitialized) {
            Analytics analytics = new Analytics.Builder(context, platform.getSegment_api_key_android())
                    .collectDeviceId(true)
                    .logLevel(Analytics.LogLevel.VERBOSE)
                    .build();

            // Registering the singleton is what lets the later Analytics.with(context) calls in
            // sendView and sendEvent reach this configured instance.
            Analytics.setSingletonInstance(analytics);
            isInitialized = true;
            statType = StatType.SEGMENT;
        }
    }

    public static void onStart(Activity activity) {
        if (isInitialized) {
            // Only the Countly case does work; Segment has no per-activity start call here.
            switch (statType) {
                case COUNTLY:
                    if (Countly.sharedInstance().isInitialized()) {
                        try {
                            Countly.sharedInstance().onStart(activity);
                        } catch (IllegalStateException ex) {
                        }
                    }
                    break;
                case SEGMENT:
                default:
                    break;
            }
        }
    }

    public static void onStop() {
        if (isInitialized) {
            switch (statType) {
                case COUNTLY:
                    if (Countly.sharedInstance().isInitialized()) {
                        try {
                            // Mirrors onStart: only Countly is told, and its IllegalStateException
                            // is ignored.
                            Countly.sharedInstance().onStop();
                        } catch (IllegalStateException ex) {
                        }
                    }
                    break;
                case SEGMENT:
                default:
                    break;
            }
        }
    }

    public static void sendView(String screenName) {
        if (isInitialized) {
            switch (statType) {
                case COUNTLY:
                    if (Countly.sharedInstance().isInitialized()) {
                        Countly.sharedInstance().recordView(screenName);
                    }
                    break;
                case SEGMENT:
                    // Segment records the name as a screen call on the singleton registered in
                    // initStats.
                    Analytics.with(OblemexApp.getInstance().getBaseContext()).screen(screenName);
                    break;
                default:
                    break;
            }
        }
    }

    public static void sendEvent(String eventName, Map<String, String> eventProperties) {
        if (isInitialized) {
            switch (statType) {
                case COUNTLY:
                    if (Countly.sharedInstance().isInitialized()) {
                        // Each call is recorded as one occurrence, with the map passed as
                        // segmentation.
                        Countly.sharedInstance().recordEvent(eventName, eventProperties, 1);
                    }
                    break;
                case SEGMENT:
                    Properties properties = new Properties();
                    // Copies each key/value pair into Segment's Properties. This branch iterates
                    // the map, so eventProperties must not be null for Segment.
                    for (Map.Entry<String, String> stringStringEntry : eventProperties.entrySet()) {
                        properties.putValue(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                    Analytics.with(OblemexApp.getInstance().getBaseContext()).track(eventName, properties);
                    break;
                default:
                    break;
            }
        }
    }
}
