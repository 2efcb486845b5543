package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.Context;

import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;

/**
 * Web push (an interactivity): posts the same big-picture notification as a resource push, whose
 * tap opens SplashActivity with the interactivity id as NOTIFICATION_ID.
 */
public class generatePictureStyleNotificationWeb extends generatePictureStyleNotification {

    public generatePictureStyleNotificationWeb(Context context, String title, String message, String imageUrl, InteractivityComplete interactivity, int notifId) {
        super(context, title, message, imageUrl, interactivity.getId(), notifId);
    }
}
