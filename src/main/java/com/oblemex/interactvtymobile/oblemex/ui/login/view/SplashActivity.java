package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Launcher. A logged-in user with an unexpired token gets it refreshed; anyone else is logged in
 * as the demo user. Then the device UID is saved, the platform's settings are stored, the user is
 * loaded when logged in, the FCM token is stored, and BottomNavActivity opens with "oblemex" (the
 * Platform) and "USUARIO" (the User). Errors stay on this screen with their message.
 */
public class SplashActivity extends AppCompatActivity implements SplashActivityInterface {

    @Inject
    StoreFirebaseTokenInterface storeFirebase;

    private PresenterInterface presenterInterface;
    private Platform platform;
    private User user;
    /**
     * Id of the interactivity of the push notification that opened the app, if any. It is passed
     * on to BottomNavActivity under the same key.
     */
    private Serializable notificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        OblemexApp.getInstance().getComponent().inject(this);

        notificationId = getIntent().getSerializableExtra("NOTIFICATION_ID");
        if (notificationId != null)
            Utils.log("SplashActivity, opened from notification " + notificationId);

        // Platform builds start from the platform choice until one is stored.
        if (Globals.ISPLATAFORMA && Utils.getPreferencesString("clientid").isEmpty()) {
            startActivity(new Intent(this, PlatformsActivity.class));
            finish();
            return;
        }

        presenterInterface = new Presenter(this);
        boolean tokenValid = !Utils.getPreferencesString("TOKENACCES").isEmpty()
                && System.currentTimeMillis() < PreferencesManager.Companion.getLong("expiresdate");
        if (Utils.isLogin() && tokenValid)
            presenterInterface.attempRefreshToken(Utils.getPreferencesString("USERNAME"));
        else
            presenterInterface.tryToLoginDemoUser();
    }

    @Override
    public void errorLoginPlatform() {
        showError(getString(R.string.message_error_account));
    }

    @Override
    public void successLoginPlatform(LoginResponse loginResponse) {
        Utils.saveTokens(loginResponse, true);
    }

    @Override
    public void saveUID() {
        presenterInterface.saveUID(Utils.getLocation());
    }

    @Override
    public void showError(String message) {
        hideLoading();
        TextView messageView = findViewById(R.id.splash_message);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorConnection() {
        showError(getString(R.string.message_connection_error));
    }

    @Override
    public void onErrorRefreshIberdrola(String message) {
        showError(message);
    }

    @Override
    public void saveData(LoginResponse loginResponse, boolean login) {
        Utils.saveTokens(loginResponse, login);
    }

    @Override
    public void shareUID(String uid) {
        Utils.setPreferenceString(uid, Globals.UID);
    }

    @Override
    public void getPlatformData() {
        presenterInterface.getPlatformData();
    }

    @Override
    public void onSuccessGetPlatformData(Platform platform) {
        this.platform = platform;
        PreferencesManager.Companion.setClientData(platform);
        PreferencesManager.Companion.setPlatformData(platform);
        if (Utils.isLogin())
            presenterInterface.getUserData();
        else
            finishSplash();
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.splash_progress).setVisibility(View.GONE);
    }

    /**
     * Opens the home screen with whatever platform and user were loaded.
     */
    @Override
    public void finishSplash() {
        storeFirebase.storeFirebaseToken(Utils.getUIDDevice(getContentResolver()));
        Intent intent = new Intent(this, BottomNavActivity.class);
        intent.putExtra("oblemex", platform);
        intent.putExtra("USUARIO", user);
        if (notificationId != null)
            intent.putExtra("NOTIFICATION_ID", notificationId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGetUserData(User user) {
        this.user = user;
        finishSplash();
    }
}
