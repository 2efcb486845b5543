/*
 * Runs a listening screen that, once the network is up and the audio permission (and, below
 * Android 13, the storage permission) is granted, toggles a Dejavu recognizer started on a
 * background thread, with a pulsing animation. A result arrives as a JSON object in setInfo. On
 * the UI thread, setInfo stops the animation and either opens a web address or asks the
 * ListenPresenter for a resource, then sends an ACR statistic. A resource answer comes back
 * through the view callbacks and opens ProductDetailActivity. The recording flag is shared by
 * startListening, setInfo, stopAudio and onStop, and each of the last three clears it so the next
 * tap starts listening again.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class ListenFragment extends Fragment implements ListenFragmentInterface {

    public static final String TAG = "Listen";
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult never inspects them;
     * it re-runs the permission chain on any grant.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    private int RECORD_AUDIO_CODE = 24;

    @BindView(R.id.audio_finger_printer)
    ImageView audioButton;

    @BindView(R.id.listenMessage)
    TextView message;

    @BindView(R.id.listenWelcome)
    TextView welcome;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.pulsator)
    PulsatorLayout pulsator;

    /**
     * True from a start in startListening until one of the stop paths clears it, and
     * startListening reads it to choose between starting and stopping.
     */
    private boolean recording;
    private Dejavu dejavu;
    private ListenPresenterInterface listenPresenterInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's application must be an OblemexApp, or this cast throws ClassCastException
        // before injection.
        OblemexApp app = (OblemexApp) getActivity().getApplicationContext();
        app.getComponent().inject(this);
        // The presenter keeps this fragment as its view and answers through the
        // ListenFragmentInterface callbacks further down.
        listenPresenterInterface = new ListenPresenter(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen, container, false);
        // Binding must happen before any use of the @BindView fields, which stay null until then.
        ButterKnife.bind(this, view);


        pulsator.setColor(getResources().getColor(R.color.red));
        // The recognizer is rebuilt on every view creation with the key stored in preferences, and
        // it receives this fragment as its first argument.
        dejavu = new Dejavu(this, Utils.getPreferencesString("acr_api_key"), "https://acr-service.example/api/huellas/check");
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The greeting is filled only for a logged-in user or when the platform flag is set;
        // otherwise the layout's own texts stay.
        if (Utils.isLogin() || (Globals.ISPLATAFORMA)) {
            changeUsername();
        }
        // Listening starts here only if both permissions are already held. Otherwise
        // iniciar_reconocimiento asks for the first missing one, and onRequestPermissionsResult
        // carries on after each grant.
        iniciar_reconocimiento();
        audioButton.setOnClickListener(view -> iniciar_reconocimiento());
        // A stored logo is loaded through Ion only when the logo preference is non-empty and a
        // client id is stored; in every other case the bundled logo is shown through Picasso.
        if (!Utils.getPreferencesString("logo").isEmpty() && (Utils.getPreferencesString("clientid") != null)) {
            Ion.with(getContext()).load(Utils.getPreferencesString("logo")).intoImageView(logo);
        } else {
            CustomPicasso.get()
                    .load(R.drawable.logo)
                    .into(logo);
        }
    }

    /**
     * Checks run in a fixed order: network, then audio permission, then storage permission, then
     * the start/stop toggle. Each missing permission ends the call with a request, so on Android
     * 12 and lower a first run with nothing granted goes through two grant dialogs before
     * startListening runs. Without network, only a snackbar appears.
     */
    private void iniciar_reconocimiento() {
        if (Utils.isNetworkAvailable(getContext())) {
            if (!isRecordAudioAllowed())
                requestRecordAudioPermission();
            else if (!isReadStorageAllowed()) {
                requestStoragePermission();
            } else {
                startListening();
            }
        } else
            Snackbar.make(getView(), getResources().getString(R.string.message_connection_error), Snackbar.LENGTH_LONG).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant in the first result restarts the chain, which asks for the next missing
        // permission or starts listening. A denial or an empty result ends the chain with no
        // message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            iniciar_reconocimiento();
    }

    private void changeUsername() {
        message.setText(getActivity().getResources().getString(R.string.listen));
        // First and last name from preferences are joined with a single space.
        String nombre = Utils.getPreferencesString("FIRSTNAME") + " " + Utils.getPreferencesString("LASTNAME");
        welcome.setText(nombre);
    }

    private boolean isReadStorageAllowed() {
        // Android 13+ never grants it (target 33+); the sample only goes to the app's cache.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            return true;
        // Below Android 13 this check uses WRITE_EXTERNAL_STORAGE, and requestStoragePermission
        // asks for the same permission.
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    private boolean isRecordAudioAllowed() {
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestRecordAudioPermission() {
        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
    }

    /**
     * Set together with recording, but only inside startListening.
     */
    boolean isRecording = false;

    /**
     * This is a toggle. The stop branch stops the recognizer and resets the animation, the pulsator
     * and both flags.
     */
    private void startListening() {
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
            // dejavu.start runs on a plain new thread so the UI thread is not blocked, and
            // recording and the pulsator are set right after the thread starts, without waiting
            // for it.
            new Thread() {
                @Override
                public void run() {
                    dejavu.start(getContext());
                }
            }.start();
            recording = true;
            pulsator.start();
        }
    }

    /**
     * Everything is posted to the UI thread because it touches views and starts activities, so
     * this method can be called from any thread. param_type is matched by substring, so a type
     * containing WEB is handled before RES, and any other type only sends the statistic. A missing
     * key throws JSONException, which skips every later step, the statistic included.
     */
    public void setInfo(JSONObject info) {
        getActivity().runOnUiThread(() -> {
            try {
                pulsator.stop();
                recording = false;
                if (info.getString("param_type").contains("WEB")) {
                    // go to the url
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getString("param_url"))));
                } else if (info.getString("param_type").contains("RES")) {
                    // get the resource
                    listenPresenterInterface.getResource(info.getString("param_imagen"));
                }
                // The statistic is tagged "ACR" and carries the device id and the result's
                // param_id, for every type that got this far.
                listenPresenterInterface.sendStatisticACR(Utils.getUIDDevice(getActivity().getContentResolver()), info.getString("param_id"), "ACR");
            } catch (JSONException e) {
                e.printStackTrace();
                pulsator.stop();
            }
        });
    }

    @Override
    public void onGetInteractivitySuccess(InteractivityComplete interactivityComplete) {

    }

    @Override
    public void onGetInteractivityError() {

    }

    @Override
    public void onStart() {
        super.onStart();
        StatsModule.onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop runs on the UI thread, where runOnUiThread executes at once, so the recognizer is
        // stopped before StatsModule.onStop.
        getActivity().runOnUiThread(() -> {
            pulsator.stop();
            recording = false;
            dejavu.stop();
        });
        StatsModule.onStop();
    }

    /**
     * Error path: shows a short toast, then stops the pulsator and the recognizer and clears
     * recording, so the next tap starts fresh.
     */
    public void stopAudio() {
        getActivity().runOnUiThread(() -> {
            Toast.makeText(getContext(), getString(R.string.error_listen), Toast.LENGTH_SHORT).show();
            pulsator.stop();
            recording = false;
            dejavu.stop();
        });
    }

    @Override
    public void onSuccessGetProduct(IndProduct indProduct) {
        // The product goes in under the key PRODUCTDETAIL, while onSuccessGetResource uses
        // product_detail, so the detail screen sees a different key depending on which callback
        // opened it.
        Intent producDetailIntent = new Intent(getActivity(), ProductDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("PRODUCTDETAIL", indProduct);
        producDetailIntent.putExtras(b);
        startActivity(producDetailIntent);
    }

    @Override
    public void onErrorGetProduct() {

    }

    @Override
    public void onSuccessGetResource(Product product) {
        Intent producDetailIntent = new Intent(getActivity(), ProductDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("product_detail", product);
        producDetailIntent.putExtras(b);
        startActivity(producDetailIntent);

    }

    @Override
    public void onErrorGetResource() {

    }
}
