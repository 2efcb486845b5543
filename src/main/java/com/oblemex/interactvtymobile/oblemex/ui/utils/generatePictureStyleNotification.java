/*
 * Loads a notification image in the background, then shows a notification on the main thread. The
 * constructor stores every field. doInBackground downloads and decodes the image from imageUrl.
 * Android then passes that Bitmap, or null, to onPostExecute. That method builds the tap intent
 * and the channel, then posts the notification under notifId. A failed or unreadable download
 * still gives a notification, just without a picture.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Push of a resource (product): loads the image off the main thread, then posts a big-picture
 * notification whose tap opens SplashActivity with the product id as NOTIFICATION_ID. The
 * notification id is also the PendingIntent's request code, so every notification keeps its own
 * tap.
 */
public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

    /**
     * Used only in onPostExecute, for the tap intent, the notification service and the
     * channel-name string.
     */
    private final Context mContext;
    private final String title;
    private final String message;
    private final String imageUrl;
    private final Serializable notificationId;
    /**
     * Serves as both the PendingIntent request code and the notify id. A second post with the same
     * value replaces the notification already shown.
     */
    private final int notifId;

    public generatePictureStyleNotification(Context context, String title, String message, String imageUrl, Product product, int notifId) {
        // The product id is read here, at construction, so a null product throws
        // NullPointerException before any download starts.
        this(context, title, message, imageUrl, product.getId(), notifId);
    }

    /**
     * notificationId is what the tap hands SplashActivity as NOTIFICATION_ID.
     */
    protected generatePictureStyleNotification(Context context, String title, String message, String imageUrl, Serializable notificationId, int notifId) {
        this.mContext = context;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.notificationId = notificationId;
        this.notifId = notifId;
    }

    /**
     * Ignores params and reads the URL from imageUrl. Every IOException is logged and gives null:
     * a malformed URL, a failed connection, or an HTTP error status surfacing from getInputStream.
     * decodeStream itself returns null when the bytes are not an image.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Utils.log(getClass().getSimpleName() + " image " + imageUrl, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        // FLAG_ONE_SHOT lets the tap fire once. FLAG_IMMUTABLE supplies the mutability flag that
        // Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notifId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = mContext.getString(R.string.channel_name);
        // Notification channels exist only from API 26. Creating a channel that already has this
        // id again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // With a null bitmap, the notification keeps only title, text and small icon, with no
        // large icon or big-picture style.
        if (result != null) {
            builder.setLargeIcon(result)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result).setSummaryText(message));
        }
        notificationManager.notify(notifId, builder.build());
    }
}
