/*
 * Login screen: the user enters a username and password, the Presenter checks them, and on success
 * the tokens are saved, the AccountPresenter is asked for the user's data and the device's
 * Firebase token is stored. When the user arrives it is saved to preferences, a success toast is
 * shown, and the host listener is told only when the host is SubscriptionCheckoutActivity.
 * onActivityCreated adds behaviour for three build flavors: a WebView login that reads tokens from
 * the loaded page, HTML texts with a platform background image, and a recovery link that opens an
 * external page instead of the dialog. The host activity must implement
 * OnLoginInteractionListener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.san_roque.R;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Acts as the view for both presenters it creates, which report back through the
 * LoginFragmentInterface methods below.
 */
@Deprecated
public class LoginFragment extends Fragment implements LoginFragmentInterface, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = LoginFragment.class.getName();
    /**
     * Filled by the app component in onCreate; used in onSuccessLogin to store the device's
     * Firebase token.
     */
    @Inject
    protected StoreFirebaseTokenInterface storeFirebase;
    /**
     * Last user received in onSuccessGetUser; handed to the host listener in ShowSucces.
     */
    private User user;
    /**
     * Read from the "plataforma" argument in onCreate and stays null when that argument is absent;
     * used for the background image and passed on to RegisterFragment.
     */
    private Platform platform;
    @BindView(R.id.tvSoporteVentas)
    TextView tvSoporteVentas;
    @BindView(R.id.tvCompilance)
    TextView tvCompilance;
    @BindView(R.id.tvTerminos)
    TextView tvTerminos;
    @BindView(R.id.forgotPass)
    TextView forgotPass;
    @BindView(R.id.loginCepsa)
    Button loginCepsa;
    @BindView(R.id.webViewCepsa)
    WebView webViewCepsa;
    @BindView(R.id.edit_pass)
    EditText edit_pass;
    @BindView(R.id.txt_register)
    TextView txt_register;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.edit_username)
    EditText edit_username;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.registro)
    LinearLayout registro;
    @BindView(R.id.textIberdrola)
    TextView txtIberdrola;
    private PresenterInterface presenterInterface;
    private AccountPresenterInterface accountPresenterInterface;
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnLoginInteractionListener mListener;
    private String name;
    private String pass;
    private FragmentManager fragmentManager;

    /**
     * Stores the platform under "plataforma", the same key onCreate reads back.
     */
    public static LoginFragment newInstance(Platform platform) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putSerializable("plataforma", platform);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) requireActivity().getApplicationContext()).getComponent().inject(this);
        if (getArguments() != null && getArguments().containsKey("plataforma")) {
            platform =(Platform) getArguments().getSerializable("plataforma");
        }
        // Both presenters receive this fragment as their view; presenterInterface is used for
        // login and accountPresenterInterface for fetching the user after login.
        presenterInterface = new Presenter(this);
        accountPresenterInterface = new AccountPresenter(this);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_login, container, false);
        // The title is set only when hosted by MainActivity; other hosts keep their own.
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_login));
        }
        // Binds the view fields; onActivityCreated relies on them being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // At most one flavor branch runs; the password toggle and the button listeners below are
        // set for every flavor.
        if (Utils.isCepsaFlavor()){
            loginCepsa.setVisibility(View.VISIBLE);
            // Each tap wipes the WebView's cache, form data, history and cookies before loading
            // the token page, so a new login starts without the previous session.
            loginCepsa.setOnClickListener(v -> {
                webViewCepsa.setVisibility(View.VISIBLE);
                webViewCepsa.clearCache(true);
                webViewCepsa.clearFormData();
                webViewCepsa.clearHistory();
                webViewCepsa.clearMatches();
                webViewCepsa.clearSslPreferences();
                webViewCepsa.clearView();
                // Loading about:blank drops whatever page was shown before the token page is
                // requested.
                webViewCepsa.loadUrl("about:blank");
                // From API 22 on this uses removeAllCookies and flush; older devices clear cookies
                // through CookieSyncManager instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
                    cookieSyncMngr.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncMngr.stopSync();
                    cookieSyncMngr.sync();
                }
                // JavaScript must be on for evaluateJavascript in onPageFinished to return the
                // page's credentials.
                webViewCepsa.getSettings().setJavaScriptEnabled(true);
                webViewCepsa.loadUrl(PreferencesManager.Companion.serverUrl(Globals.API_TOKEN_CEPSA));
                webViewCepsa.setWebViewClient(new WebViewClient() {
                    // Set once credentials were taken, so that later page loads log in no more.
                    private boolean credentialsTaken = false;

                    @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                    }

                    @Override
                        public void onPageFinished(WebView view, String url) {
                            // Runs for every finished page, so the credentials check repeats on
                            // each navigation until it succeeds.
                            super.onPageFinished(view, url);
                            
                            // Reads the credentials the login page leaves in window.azure_credentials
                            webViewCepsa.evaluateJavascript(
                                    "(function() { return window.azure_credentials })();",
                                    value -> {
                                        Utils.log("Tokens del login Azure");

                                        // evaluateJavascript hands back the result as JSON text,
                                        // giving "null" while the credentials are unset; those
                                        // cases, and any page after credentials were taken, are
                                        // ignored.
                                        if (!TextUtils.isEmpty(value) && !"null".equals(value) && !credentialsTaken){
                                            try{
                                                // The flag is raised before parsing so later page
                                                // loads do not log in again; the catch lowers it to
                                                // allow a retry.
                                                credentialsTaken = true;
                                                Utils.setUserCepsa(true);
                                                // The value must be a JSON object with access_token,
                                                // token_type, expires_on and refresh_token; any
                                                // missing key throws into the catch below.
                                                JSONObject jsonResponse = new JSONObject(value);

                                                LoginResponse response = new LoginResponse(jsonResponse.getString("access_token"),
                                                        jsonResponse.getString("token_type"),jsonResponse.getString("expires_on"),
                                                        jsonResponse.getString("refresh_token"), "");

                                                // From here the flow is the same as a password
                                                // login.
                                                onSuccessLogin(response);
                                            }catch (Exception e) {
                                                // Resetting the flag and the flavor marker lets the
                                                // next finished page try again; the empty message
                                                // makes showErrorMessage fall back to
                                                // message_error_account.
                                                credentialsTaken = false;
                                                Utils.setUserCepsa(false);
                                                showErrorMessage("");
                                            }
                                        }
                                    }
                            );
                        }
                    });
            });

        } else if (Utils.isPinkoFlavor()){

            // The background image is loaded only when the platform gives one; platform must be
            // set for this flavor.
            if (!TextUtils.isEmpty(platform.getBackground_admin())) {
                CustomPicasso.get().load(platform.getBackground_admin()).into(background);
            }

            //Términos y compilance
            Utils.fromHtml(tvCompilance, tvCompilance.getText().toString(), com.oblemex.interactvtymobile.oblemex.R.color.white, false);
            Utils.fromHtml(tvSoporteVentas, tvSoporteVentas.getText().toString(), com.oblemex.interactvtymobile.oblemex.R.color.white, false);
            Utils.fromHtml(tvTerminos, tvTerminos.getText().toString(), com.oblemex.interactvtymobile.oblemex.R.color.white, false);
        }else if (Utils.isIberdrolaFlavor()){
            // This flavor hides registration, shows its notice text and asks for the DNI-NIF as
            // the username.
            txtIberdrola.setVisibility(View.VISIBLE);
            registro.setVisibility(View.GONE);
            edit_username.setHint(getString(com.oblemex.interactvtymobile.oblemex.R.string.edit_user)+ " (DNI-NIF)");
            //Recuperación de contraseña
            List<Pair<String, ClickableSpan>> linkTexts = new ArrayList<>();
            // Pairs the text "Iberdrola.com" with a span that opens the recovery page in a
            // browser; Utils.makeLinks applies it to txtIberdrola.
            linkTexts.add(new Pair<>("Iberdrola.com", new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.customer-portal.example/accionistas-inversores/accionistas/club-accionista/recuperar-clave"));
                    startActivity(i);
                }
            }));

            Utils.makeLinks(txtIberdrola, linkTexts);

        }

        // Toggles password visibility when the eye icon is tapped
        edit_pass.setOnTouchListener((v, event) -> {
            // Indices into getCompoundDrawables, which lists the left, top, right and bottom
            // drawables in that order.
            final int DRAWABLE_LEFT = 0;
            final int DRAWABLE_RIGHT = 2;

            // Only the finger-up event toggles, so one tap switches visibility once.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                // In left-to-right locales the hit area is the right drawable's width from the
                // field's right edge: for a 600 px field with a 48 px icon, x from 552 up counts.
                if(event.getX() >= (edit_pass.getWidth() - edit_pass.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                    // A non-null transformation means the text is masked: removing it reveals the
                    // password and shows ic_hide_pass; otherwise masking is restored with
                    // ic_view_pass.
                    if (edit_pass.getTransformationMethod() != null) {
                        edit_pass.setCompoundDrawablesRelativeWithIntrinsicBounds(com.oblemex.interactvtymobile.oblemex.R.drawable.ic_password_black, 0, com.oblemex.interactvtymobile.oblemex.R.drawable.ic_hide_pass, 0);
                        edit_pass.setTransformationMethod(null);
                    } else {
                        edit_pass.setCompoundDrawablesRelativeWithIntrinsicBounds(com.oblemex.interactvtymobile.oblemex.R.drawable.ic_password_black, 0, com.oblemex.interactvtymobile.oblemex.R.drawable.ic_view_pass, 0);
                        edit_pass.setTransformationMethod(new PasswordTransformationMethod());
                    }

                    // Consuming the touch keeps the EditText from handling the icon tap as a
                    // normal touch.
                    return true;

                } else //rtl
                    if (event.getX()<=(35+edit_pass.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width()) && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
                {
                    // For right-to-left locales the hit area is the left drawable plus 35 px. For
                    // example, a 48 px drawable accepts an x (in the field) up to 83.
                    if (edit_pass.getTransformationMethod() != null) {
                        edit_pass.setCompoundDrawablesRelativeWithIntrinsicBounds(com.oblemex.interactvtymobile.oblemex.R.drawable.ic_password_black, 0, com.oblemex.interactvtymobile.oblemex.R.drawable.ic_hide_pass, 0);
                        edit_pass.setTransformationMethod(null);
                    } else {
                        edit_pass.setCompoundDrawablesRelativeWithIntrinsicBounds(com.oblemex.interactvtymobile.oblemex.R.drawable.ic_password_black, 0, com.oblemex.interactvtymobile.oblemex.R.drawable.ic_view_pass, 0);
                        edit_pass.setTransformationMethod(new PasswordTransformationMethod());
                    }
                    return true;
                }
            }

            // Touches outside the icon fall through so the field edits normally.
            return false;
        });

        txt_register.setOnClickListener(view -> onClickRegister());

        btn_login.setOnClickListener(view -> {
            // The username goes through Utils.formatUsername; if either value is empty the tap
            // does nothing and shows no error.
            pass = edit_pass.getText().toString();
            name = Utils.formatUsername(edit_username.getText().toString());

            if (!pass.isEmpty() && !name.isEmpty()) presenterInterface.checkCredentials(Globals.CLIENT_ID_DATA, name, pass);
        });

        forgotPass.setOnClickListener(v -> {
            // One flavor opens the external recovery page; all others show ForgotDialog under the
            // tag "PASS".
            if(!Utils.isIberdrolaFlavor()){
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                ForgotDialog forgotDialog = new ForgotDialog();
                forgotDialog.show(fm, "PASS");
            }else{
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.customer-portal.example/accionistas-inversores/accionistas/club-accionista/recuperar-clave"));
                startActivity(i);
            }
        });

    }

    /**
     * Swaps RegisterFragment into content_frame with the same platform and keeps this screen on
     * the back stack as "REGISTER", so Back returns to login.
     */
    private void onClickRegister() {
        ActionBar bar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        // Throws if the host activity has no support action bar.
        Objects.requireNonNull(bar).setTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.title_register));
        Fragment f = RegisterFragment.newInstance(platform);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Left animations EnterAnimation, ExitAnimation (For the fragment that is showed),
        // PopEnter, PopExit (For the fragment that is hidden).
        transaction.setCustomAnimations(com.oblemex.interactvtymobile.oblemex.R.anim.right_fragment, com.oblemex.interactvtymobile.oblemex.R.anim.right_exit, com.oblemex.interactvtymobile.oblemex.R.anim.right_fragment, com.oblemex.interactvtymobile.oblemex.R.anim.right_exit);
        transaction.replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame, f).addToBackStack("REGISTER").commit();
    }

    @Override
    public void showErrorMessage(String mensaje) {
        if (TextUtils.isEmpty(mensaje)) showError(getString(com.oblemex.interactvtymobile.oblemex.R.string.message_error_account));
        else showError(mensaje);
        edit_pass.setText("");
    }

    @Override
    public void onSuccessLogin(LoginResponse info) {
        Utils.saveTokens(info,true);
        accountPresenterInterface.getUserData();

        //Necesitamos guardar en el perfil del usuario el UIDDevice para las push

            Utils.log("LoginFragment, storeFirebaseToken");
        storeFirebase.storeFirebaseToken(Utils.getUIDDevice(OblemexApp.getInstance().getContentResolver()));
    }

    @Override
    public void showSuccessRegister(String mensaje) {
        Log.d("REGISTERFRAGMENT", "SUCCESS REGISTER");
    }

    /**
     * Marks the username field with an error and moves focus to it; showErrorCheckPassword does
     * the same for the password.
     */
    @Override
    public void showErrorCheckUsername() {
        edit_username.setError(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_username_error));
        edit_username.requestFocus();
    }

    @Override
    public void showErrorCheckPassword() {
        edit_pass.setError(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_pass_lenght_error));
        edit_pass.requestFocus();
    }

    @Override
    public void onSuccessGetUser(User user) {
        this.user = user;
        Utils.setUserId(user.getId());
        Utils.saveUser(user.getFirst_name(), user.getLast_name());
        Utils.saveUserLanguage(user.getCountry2() != null ? user.getCountry2().getLanguage().getLocale() : null);

        Utils.setPreferenceString(user.getUsername(), "USERNAME") ;

        if(OblemexApp.appPurchases!= null){
            OblemexApp.appPurchases.identify(user.getUsername());
        }

        ShowSucces();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * requireView throws if the fragment has no view at that moment.
     */
    public void showError(String msg) {
        Snackbar.make(requireView(), msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Uses the application context for the toast, records the login flag, notifies the host only
     * inside SubscriptionCheckoutActivity and hides the login WebView in every flavor.
     */
    public void ShowSucces() {
        Toast.makeText(OblemexApp.getInstance().getApplicationContext(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_login_success), Toast.LENGTH_SHORT).show();
        Utils.saveLogin(true);
        Log.d("MAINACTIVITY", "ON RESTART");

        if(getActivity()instanceof SubscriptionCheckoutActivity){
          // mListener is non-null here while attached, since onAttach rejects hosts that lack the
          // interface.
          mListener.onSuccessLogin(user);
        }

        webViewCepsa.setVisibility(View.GONE);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnLoginInteractionListener makes attach fail with a
        // RuntimeException.
        if(context instanceof OnLoginInteractionListener){
            mListener = (OnLoginInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it has left.
        mListener = null;
    }

    /**
     * Lets the host react to a finished login with the saved User.
     */
    public interface OnLoginInteractionListener {
        void onSuccessLogin(User user);
    }
}
