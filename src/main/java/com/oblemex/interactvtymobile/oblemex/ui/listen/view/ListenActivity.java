/*
 * Runs the listening screen. It requests the microphone permission and then, below Android 13, the
 * storage permission, one at a time. After that it toggles a Dejavu instance, started on a
 * background thread, while a pulsing animation plays. setInfo takes a JSON reply: a WEB type opens
 * a link, a RES type asks the presenter for a resource, and an ACR statistic is then sent. Product
 * and resource results open ProductDetailActivity, each under its own extra key. The recording
 * flag chooses between starting and stopping, and every stop path resets it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.util.AQUtility;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ListenActivity extends AppCompatActivity implements ListenFragmentInterface {
    public static final String TAG = "Listen";
    private ListenPresenterInterface listenPresenterInterface;
    /* Permisos para acceder al storage sobre scritura y lectura */
    private int STORAGE_PERMISSION_CODE = 23;
    /* Permisos para escuchar siempre */
    private int RECORD_AUDIO_CODE = 24;
    /**
     * Decides whether startListening stops or starts; setInfo, stopAudio and onStop clear it.
     */
    private boolean recording;
    private Dejavu dejavu;
    @BindView(R.id.audio_finger_printer)
    ImageView audioButton;
    @BindView(R.id.listenMessage)
    TextView message;
    @BindView(R.id.listenWelcome)
    TextView welcome;
    @BindView(R.id.pulsator)
    PulsatorLayout pulsator;
   @BindView(R.id.logo)
    ImageView logo;
    boolean isRecording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_listen);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        listenPresenterInterface = new ListenPresenter(this);
        ButterKnife.bind(this);

        pulsator.setColor(getResources().getColor(R.color.red));
        /* Obtiene el apiKey que guardo en la preferencias */
        String API_KEY = Utils.getPreferencesString("acr_api_key");
        // Built once per onCreate with the stored acr_api_key; every start and stop below uses
        // this same instance.
        dejavu = new Dejavu(this, API_KEY, "https://acr-service.example/api/huellas/check");
        /* Personalizar Texto */
        if (Utils.isLogin() || Globals.ISPLATAFORMA)
            changeUsername();
        /* Intentar escuchar (pide el primer permiso que falte; onRequestPermissionsResult sigue) */
        iniciar_reconocimiento();
        // Each tap runs the full check again, so a tap while recording stops it, and a tap after a
        // denial asks for the permission again.
        audioButton.setOnClickListener(view -> iniciar_reconocimiento());

        /* Obtiene el logo de la cadena a la cual se encuentra logueado */
        if (!Utils.getPreferencesString("logo").isEmpty()) {
            Ion.with(this)
                    .load(Utils.getPreferencesString("logo"))
                    .intoImageView(logo);
        } else {
            CustomPicasso.get()
                    .load(R.drawable.logo)
                    .into(logo);
        }
    }

    private void iniciar_reconocimiento() {
        // Each call asks for at most one missing permission, and a grant re-enters here. For
        // example, below Android 13 on a fresh install: call one asks for RECORD_AUDIO; after the
        // grant, call two asks for storage; after that grant, call three starts listening.
        if (Utils.isNetworkAvailable(this)) {
            /* Accesar al microfono */
            if (!isRecordAudioAllowed()) {
                requestRecordAudioPermission();
            } else if (!isReadStorageAllowed()) {
                requestStoragePermission();
            } else {
                startListening();
            }
        } else
            Snackbar.make(findViewById(R.id.listenMessage), getResources().getString(R.string.message_connection_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled dialog, ends the chain without a message
        // until the user taps again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            iniciar_reconocimiento();
    }

    private void changeUsername() {
        /* Personalizar Texto */
        message.setText(getResources().getString(R.string.listen));
        // Joined with one space, so a missing last name still leaves a trailing space.
        String fullName = Utils.getPreferencesString("FIRSTNAME") + " " + Utils.getPreferencesString("LASTNAME");
        welcome.setText(fullName);
    }

    /*
     * We are calling this method to check the permission status
     * */
    private boolean isReadStorageAllowed() {
        /* Android 13+ never grants it (target 33+); the sample only goes to the app's cache */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            return true;
        /* Getting the permission status */
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        /* If permission is granted returning true */
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /* On Request permission method to check the permisison */
    private void requestStoragePermission() {
        // The result comes back asynchronously through onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }


    /*
     * We are calling this method to check the permission status
     * */
    private boolean isRecordAudioAllowed() {
        /* Getting the permission status */
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        /* If permission is granted returning true */
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /* On Request permission method to check the permisison */
    private void requestRecordAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
    }

    private void startListening() {
        /* Si el fonido estaba grabando detener el procesador de audio */
        if (recording) {
            audioButton.clearAnimation();
            Log.d("LISTENING", "RECORDING STOP");
            pulsator.stop();
            dejavu.stop();
            recording = false;
            isRecording = false;
        } else {
            Log.d("LISTENING", "RECORDING START");
            isRecording = true;
            /* La primera ves inicar el procesador de audio */
            new Thread() {
                public void run() {
                    dejavu.start(ListenActivity.this);
                }
            }.start();
            recording = true;
            pulsator.start();
        }
    }

    /* Recibe el reply del Servidor */
    public void setInfo(JSONObject response) {
        // Posted to the UI thread so setInfo can be called from any thread and still touch views.
        runOnUiThread(() -> {
            try {
                pulsator.stop();
                recording = false;
                // contains, not equals, is used, and WEB is tested first; a type matching neither
                // opens nothing but the statistic is still sent.
                if (response.getString("param_type").contains("WEB")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getString("param_url"))));
                } else if (response.getString("param_type").contains("RES")) {
                    /* Mostrar interactivo */
                    listenPresenterInterface.getResource(response.getString("param_imagen"));
                }
                // Sent for every reply whose keys all parse; if an earlier getString throws, no
                // statistic is sent.
                listenPresenterInterface.sendStatisticACR(Utils.getUIDDevice(getContentResolver()), response.getString("param_id"), "ACR");
            } catch (JSONException e) {
                e.printStackTrace();
                pulsator.stop();
            }
        });
    }

    /* Funciones para Analytics */
    @Override
    public void onStart() {
        super.onStart();
        StatsModule.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop runs on each onStop whether or not recording is on, so leaving the screen
        // always halts the instance and the animation.
        runOnUiThread(() -> {
            pulsator.stop();
            recording = false;
            dejavu.stop();
        });
        StatsModule.onStop();
    }

    public void stopAudio() {
        // Same reset as onStop, plus a short error toast; posted to the UI thread so it can be
        // called from any thread.
        ListenActivity.this.runOnUiThread(() -> {
            Toast.makeText(ListenActivity.this, getString(R.string.error_listen), Toast.LENGTH_SHORT).show();
            pulsator.stop();
            recording = false;
            dejavu.stop();
        });
    }

    @Override
    public void onGetInteractivityError() {
    }

    @Override
    public void onGetInteractivitySuccess(InteractivityComplete interactivity) {
    }

    @Override
    public void onSuccessGetProduct(IndProduct product) {
        Intent i = new Intent(this, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        // Stored under "PRODUCTDETAIL", while resource results use "product_detail";
        // ProductDetailActivity must read the key that matches the object it got.
        bundle.putSerializable("PRODUCTDETAIL", product);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onErrorGetProduct() {
    }

    @Override
    public void onSuccessGetResource(Product product) {
        Intent i = new Intent(this, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product_detail", product);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void onErrorGetResource() {
    }
}
