/*
 * Turns Firebase push messages into notifications and registers the device's push token with the
 * backend. onMessageReceived stores the text and image in fields and branches on the message type.
 * WEB fetches an interactivity and then shows a picture notification. RES asks ListenPresenter for
 * a product, which comes back through onSuccessGetResource. Any other type shows a plain
 * notification that carries the id, and a message with no type shows a plain notification with its
 * text. Token registration POSTs the device, then falls back to a PUT on any response code other
 * than 201.
 */
package com.oblemex.interactvtymobile.oblemex.service.fmc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.oblemex.interactvtymobile.oblemex.ui.utils.generatePictureStyleNotification;
import com.oblemex.interactvtymobile.oblemex.ui.utils.generatePictureStyleNotificationWeb;
import com.koushikdutta.ion.Ion;

import java.util.Map;
import java.util.Random;

public class CoreFirebaseMessagingService extends FirebaseMessagingService implements FCMListenerInterface {
    public static final String TAG = "FirebaseMessagingService";
    /**
     * Each API call below first calls refreshToken on this, then builds its Authorization header.
     */
    private ContextApplication contextApplication = new ContextApplication();
    private String notificationText;
    private String logoUrl;
    /**
     * Set only by the successful interactivity fetch, and read by sendNotificationWeb straight
     * after.
     */
    private InteractivityComplete interactivity;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Utils.log("onNewToken " + TAG);
        sendRegistrationToServer(refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The service passes itself to the presenter, and implements the resource callbacks
        // further down.
        ListenPresenterInterface listenPresenter = new ListenPresenter(this);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);

        String type = null;
        String id = null;
        String resource = null;

        // These fields are overwritten by every message, so async work that reads them later may
        // see a newer message's values.
        notificationText = data.get("text");
        type = data.get("type");
        resource = data.get("resource");
        logoUrl = data.get("image");
        id = data.get("id");
        Utils.log("onMessageReviced " + TAG + ". Type: " + type + ", id: " + id + ", Text: " + notificationText + ", resource: " + resource);
        if (type != null) {
            // Uses contains, not equals, so a type such as "WEB_X" also matches. WEB is tested
            // first, so a type containing both WEB and RES takes this branch.
            if (type.contains("WEB")) {
                getInteractivity(id);
            } else if (type.contains("RES")) {
                listenPresenter.getResource(resource);
            } else {
                // Any other non-null type, e.g. "NEWS", gives a plain notification whose intent
                // carries the id.
                sendNotification(id);
            }
        } else {
            // With no type, the text is shown and the id is ignored.
            sendNewNotification(data.get("text"));
        }
    }

    private void sendRegistrationToServer(String token) {
        contextApplication.refreshToken();

        JsonObject jsonObject = new JsonObject();
        // The same device UID serves as both name and device_id, and is reused in the PUT URL on
        // fallback.
        String uidDevice = Utils.getUIDDevice(getContentResolver());
        jsonObject.addProperty("name", uidDevice);
        jsonObject.addProperty("registration_id", token);
        jsonObject.addProperty("device_id", uidDevice);

        Ion.with(this.getApplicationContext())
                .load(Utils.getUrlApi(Globals.API_GCMS, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .withResponse()
                .setCallback((e, result) -> {
                    if (result != null) {
                        Utils.log("sendRegistrationToServer " + result.getHeaders().code());
                    }
                    // Any code other than 201, e.g. 200 or 400, triggers the PUT. A null result,
                    // as on a network failure, triggers nothing.
                    if ((result != null) && (result.getHeaders().code() != 201)) {
                        putGCM(token, uidDevice);
                    }
                });
    }

    private void putGCM(String token, String device) {

        Utils.log("putGCM " + TAG + " device " + device);

        contextApplication.refreshToken();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("registration_id", token);

        Ion.with(this.getApplicationContext())
                .load("PUT", Utils.getUrlApi(Globals.API_DEVICES + device + Globals.API_GCM, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .withResponse()
                .setCallback(null);

    }

    private void getInteractivity(String id) {

        Utils.log("getInteractivity " + TAG + ". Id: " + id);
        // Kept for the reply: a later message may overwrite the fields before it arrives
        String text = notificationText;
        String image = logoUrl;

        contextApplication.refreshToken();

        Ion.with(getApplication())
                .load(Utils.getUrlApi(Globals.API_INTERACTIVITIES + id + "/", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .as(new TypeToken<InteractivityComplete>() {
                })
                .withResponse()
                .setCallback((e, response) -> {
                    // Only a 200 shows a notification. Other codes or failed requests are dropped
                    // without a log.
                    if ((response != null) && (response.getHeaders().code() == 200)) {
                        Utils.log("getInteractivity OK. " + response.getResult());
                        interactivity = response.getResult();
                        // Passes the values captured before the request, not the fields, which may
                        // have changed by now.
                        sendNotificationWeb(text, image);
                    }
                });
    }

    private void sendNewNotification(String text) {
        Intent pushIntent = new Intent(this, SplashActivity.class);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The notification id is its
        // request code, so each notification keeps its own PendingIntent.
        int notificationId = getRandomNotificationId();
        PendingIntent intent = PendingIntent.getActivity(this, notificationId, pushIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // duplicate it, so calling this per message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(manager);
        }
        manager.notify(notificationId, getNotificationBuilder(intent, getString(R.string.channel_name), text).build());
    }

    private void sendNotification(String id) {
        Intent pushIntent = new Intent(this, SplashActivity.class);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Hands the message id to SplashActivity through the intent extras.
        pushIntent.putExtra("NOTIFICATION_ID", id);
        int notificationId = getRandomNotificationId();
        PendingIntent intent = PendingIntent.getActivity(this, notificationId, pushIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(manager);
        }
        // Reads the field set when the message arrived, not a value passed in.
        manager.notify(notificationId, getNotificationBuilder(intent, getString(R.string.channel_name), notificationText).build());
    }

    private void createChannel(NotificationManager notificationManager) {
        String name = getString(R.string.channel_name);
        NotificationChannel mChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and its visible name are both the channel_name string. The id must
            // match the channelId in getNotificationBuilder, or notifications would not show on O
            // and later.
            mChannel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private NotificationCompat.Builder getNotificationBuilder(PendingIntent intent, String title, String text) {
        String channelId = getString(R.string.channel_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(this, channelId)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    private void sendNotificationWeb(String text, String image) {
        // The title comes from the fetched interactivity; the text and image from its own message.
        new generatePictureStyleNotificationWeb(this, interactivity.getName(), text, image, interactivity, getRandomNotificationId()).execute();
    }

    private void sendNotificationProduct(Product product) {
        // Reads notificationText and logoUrl at callback time, so these may belong to a later
        // message than the product's.
        new generatePictureStyleNotification(this, product.getName(), notificationText, logoUrl, product, getRandomNotificationId()).execute();
    }

    @Override
    public void onSuccessGetResource(Product product) {
        Utils.log("onSuccessGetResource " + TAG + " producto: " + product.getId());
        sendNotificationProduct(product);
    }

    @Override
    public void onErrorGetResource() {
        Utils.log("onErrorGetResource " + TAG + " al obtener el producto");
    }

    private int getRandomNotificationId() {
        // May be negative or repeat. A repeated id replaces the notification already shown under
        // that id.
        return new Random().nextInt();
    }
}
