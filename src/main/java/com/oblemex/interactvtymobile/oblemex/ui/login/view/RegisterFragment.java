/*
 * onCreate injects storeFirebase, reads the platform argument and builds the Presenter.
 * onCreateView then binds the views, shows the flavor's fields, fills the country spinner and sets
 * up gender and legal links. A register tap gathers the fields, checks them and calls
 * attemptRegister. The Presenter answers through showSuccesMessage, which starts tryToLogin, and
 * then onSuccessLogin, which saves the session and pops the "REGISTER" back-stack entry. The
 * fields gender, selectedCountry, platform and progressDialog are shared between the setup, the
 * click and these callbacks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.san_roque.R;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.LegalTextsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Sign-up form of the legacy host, opened from LoginFragment: the same form and steps as
 * SignUpActivity (flavor fields, country, gender, legal links, register, then log in). On success
 * it returns to the screen it was opened from, which in the subscription checkout goes on to the
 * checkout.
 */
@Deprecated
public class RegisterFragment extends Fragment implements RegisterInterface {
    /**
     * Filled by RegisterFragment_MembersInjector during the inject call in onCreate and used only
     * after login succeeds. It is package-visible because the injector assigns it directly.
     */
    @Inject
    StoreFirebaseTokenInterface storeFirebase;

    @BindView(R.id.tilAddress)
    TextInputLayout tilAddress;
    @BindView(R.id.tilConviven)
    TextInputLayout tilConviven;
    @BindView(R.id.llCenterCientifix)
    LinearLayout llCenterCientifix;
    @BindView(R.id.cepsaPrimeraCapa)
    LinearLayout llCepsaPrimeraCapa;
    @BindView(R.id.cepsaSegundaCapa)
    LinearLayout llCepsaSegundaCapa;
    @BindView(R.id.term_cepsa)
    TextView txtCepsaTerm;
    @BindView(R.id.btn_aceptCepsa)
    Button btnAceptCepsa;
    @BindView(R.id.chkCepsa)
    CheckBox chkCepsa;
    @BindView(R.id.chkAds)
    CheckBox chkAds;
    @BindView(R.id.sp_country)
    Spinner spCountry;
    @BindView(R.id.ll_country)
    LinearLayout llCountry;
    @BindView(R.id.camposCientifix)
    LinearLayout llCientifix;
    @BindView(R.id.llAgeGender)
    LinearLayout llAgeGender;
    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.llprincipal)
    LinearLayout llprincipal;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.regUserName)
    EditText regUserName;
    @BindView(R.id.regEmail)
    EditText regEmail;
    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.nameContainer)
    LinearLayout nameContainer;
    @BindView(R.id.regFirstName)
    EditText regFirstName;
    @BindView(R.id.regLastName)
    EditText regLastName;
    @BindView(R.id.edit_pass)
    EditText regPass;
    @BindView(R.id.edit_repit_pass)
    EditText regRepitPass;
    @BindView(R.id.edit_age)
    EditText age;
    @BindView(R.id.regProvince)
    EditText province;
    @BindView(R.id.regcity)
    EditText city;
    @BindView(R.id.regPostalcode)
    EditText postalCode;
    @BindView(R.id.regcenter)
    EditText center;
    @BindView(R.id.regEspecialidad)
    EditText especialidad;
    @BindView(R.id.regConviven)
    EditText conviven;
    @BindView(R.id.regAddress)
    EditText address;
    @BindView(R.id.regPhone)
    EditText phone;
    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.txtFirstName)
    TextInputLayout textFirstName;
    @BindView(R.id.select_woman)
    ImageView woman;
    @BindView(R.id.select_man)
    ImageView man;
    @BindView(R.id.tvUseTerms)
    TextView tvUseTerms;
    @BindView(R.id.tiUserName)
    TextInputLayout tiUserName;

    /**
     * Created in onCreate, so every view callback and the register click can rely on it.
     */
    private PresenterInterface presenterInterface;
    /**
     * Null when the fragment has no arguments; each use below checks for null first.
     */
    private Platform platform;
    /**
     * Null until a gender image is tapped, then "F" or "M". It is passed unchanged to
     * attemptRegister, so it is still null if neither image was tapped.
     */
    private String gender;
    /**
     * Starts as the platform's first country and then follows the spinner. It stays null when the
     * platform or its country list is null.
     */
    private Country selectedCountry;
    /**
     * Shown just before attemptRegister and dismissed on an error, after a successful login, or
     * when the view is destroyed. After a successful registration it stays up through the
     * follow-up login.
     */
    private AlertDialog progressDialog;

    /**
     * The platform goes under "plataforma", as in LoginFragment.
     */
    public static RegisterFragment newInstance(Platform platform) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putSerializable("plataforma", platform);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) requireActivity().getApplicationContext()).getComponent().inject(this);
        if (getArguments() != null)
            platform = (Platform) getArguments().getSerializable("plataforma");
        // The Presenter receives this fragment as its RegisterInterface and reports every result
        // through it.
        presenterInterface = new Presenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_register, container, false);
        // Binding must come before any field of the view is touched below.
        ButterKnife.bind(this, view);
        // The progress dialog is only built here; it is shown later, on a valid register tap.
        progressDialog = new MaterialAlertDialogBuilder(requireContext(), com.oblemex.interactvtymobile.oblemex.R.style.AlertDialogTheme)
                .setView(com.oblemex.interactvtymobile.oblemex.R.layout.progress_fragment_dialog)
                .create();

        // Cientifix and ExtTv both show the extra block. ExtTv hides the address and center
        // fields, while Cientifix hides the household field. Cepsa gets its own layers, and other
        // flavors change nothing here.
        if (Utils.isCientifixFlavor() || Utils.isExtTvFlavor()) {
            if (Utils.isExtTvFlavor()) {
                tilAddress.setVisibility(View.GONE);
                llCenterCientifix.setVisibility(View.GONE);
            } else {
                tilConviven.setVisibility(View.GONE);
            }
            llCientifix.setVisibility(View.VISIBLE);
        } else if (Utils.isCepsaFlavor()) {
            setUpCepsa();
        }

        // With the list [A, B], selectedCountry becomes A and the spinner offers A and B. An empty
        // list hides the country row. A null list leaves the row visible with no adapter and
        // selectedCountry null.
        List<Country> countries = platform != null ? platform.getCountries() : null;
        if (countries != null) {
            if (countries.size() > 0) {
                selectedCountry = countries.get(0);
                setCountrySpinner(countries);
            } else {
                llCountry.setVisibility(View.GONE);
            }
        }

        // The tapped image is tinted with the accent color and the other one reset to black, so
        // the last tap decides the gender.
        woman.setOnClickListener(v -> {
            gender = "F";
            woman.setColorFilter(getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.colorAccent));
            man.setColorFilter(Color.BLACK);
        });
        man.setOnClickListener(v -> {
            gender = "M";
            woman.setColorFilter(Color.BLACK);
            man.setColorFilter(getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.colorAccent));
        });

        // The ads checkbox is revealed only when the platform enables ads, but its checked state
        // is sent on registration either way.
        if (platform != null && platform.isIs_ads()) {
            chkAds.setText(String.format(Locale.getDefault(),
                    getString(com.oblemex.interactvtymobile.oblemex.R.string.check_ads),
                    getString(com.oblemex.interactvtymobile.oblemex.R.string.app_name)));
            chkAds.setVisibility(View.VISIBLE);
        }

        tvUseTerms.setText(String.format(Locale.getDefault(),
                getString(com.oblemex.interactvtymobile.oblemex.R.string.signup_use_terms),
                getString(com.oblemex.interactvtymobile.oblemex.R.string.app_name)));
        // Each link is added only when the platform has non-empty text for it. The privacy policy
        // is registered twice, under its title followed by "." and by ",", both opening the same
        // text.
        List<Pair<String, ClickableSpan>> links = new ArrayList<>();
        if (platform != null && !TextUtils.isEmpty(platform.getPrivacy_policy())) {
            String title = getString(com.oblemex.interactvtymobile.oblemex.R.string.privacy_policy);
            links.add(new Pair<>(title + ".", legalLink(platform.getPrivacy_policy(), title)));
            links.add(new Pair<>(title + ",", legalLink(platform.getPrivacy_policy(), title)));
        }
        if (platform != null && !TextUtils.isEmpty(platform.getCookies_policy())) {
            String title = getString(com.oblemex.interactvtymobile.oblemex.R.string.cookies_policy);
            links.add(new Pair<>(title, legalLink(platform.getCookies_policy(), title)));
        }
        if (platform != null && !TextUtils.isEmpty(platform.getLegal_warning())) {
            String title = getString(com.oblemex.interactvtymobile.oblemex.R.string.terms_conditions);
            links.add(new Pair<>(title, legalLink(platform.getLegal_warning(), title)));
        }
        Utils.makeLinks(tvUseTerms, links);

        btnRegister.setOnClickListener(v -> onClickRegister());
        return view;
    }

    /**
     * Cepsa shows a first layer with its terms text; tapping the text swaps it for the second
     * layer, and the accept button just hides the first layer. Age, gender, username and the
     * general terms text are hidden, and registration is gated on chkCepsa instead.
     */
    private void setUpCepsa() {
        llCepsaPrimeraCapa.setVisibility(View.VISIBLE);
        txtCepsaTerm.setText(String.format(Locale.getDefault(),
                getString(com.oblemex.interactvtymobile.oblemex.R.string.signup_use_terms_cepsa), ""));
        Utils.fromHtml(txtCepsaTerm, txtCepsaTerm.getText().toString(), com.oblemex.interactvtymobile.oblemex.R.color.black, false);
        txtCepsaTerm.setOnClickListener(v -> {
            llCepsaSegundaCapa.setVisibility(View.VISIBLE);
            llCepsaPrimeraCapa.setVisibility(View.GONE);
        });
        llAgeGender.setVisibility(View.GONE);
        tiUserName.setVisibility(View.GONE);
        btnAceptCepsa.setOnClickListener(v -> llCepsaPrimeraCapa.setVisibility(View.GONE));
        chkCepsa.setVisibility(View.VISIBLE);
        tvUseTerms.setVisibility(View.GONE);
        chkCepsa.setText(getString(com.oblemex.interactvtymobile.oblemex.R.string.check_use_terms_cepsa));
        List<Pair<String, ClickableSpan>> links = new ArrayList<>();
        // The link is keyed by this literal phrase rather than a string resource. Its text is null
        // when there is no platform.
        links.add(new Pair<>("Términos y Condiciones de Uso", legalLink(platform != null ? platform.getLegal_warning() : null,
                getString(com.oblemex.interactvtymobile.oblemex.R.string.terms_conditions))));
        Utils.makeLinks(chkCepsa, links);
    }

    /**
     * The text and title are captured when the span is built; a click opens LegalTextsActivity
     * with them as the "legalTexts" and "titleLegalTexts" extras.
     */
    private ClickableSpan legalLink(String text, String title) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), LegalTextsActivity.class);
                intent.putExtra("legalTexts", text);
                intent.putExtra("titleLegalTexts", title);
                startActivity(intent);
            }
        };
    }

    private void setCountrySpinner(List<Country> countries) {
        // Names are added in the same order as the countries, so a spinner position maps straight
        // back to its Country.
        List<String> names = new ArrayList<>();
        for (Country country : countries)
            names.add(country.getCountry());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), com.oblemex.interactvtymobile.oblemex.R.layout.spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(adapter);
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = countries.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Cepsa registers only with its terms checked, and uses the email as the username.
     */
    private void onClickRegister() {
        // Without the Cepsa terms checked, the tap does nothing and no message is shown.
        if (Utils.isCepsaFlavor() && !chkCepsa.isChecked())
            return;
        String email = regEmail.getText().toString();
        // The email is copied into the hidden username field, so both the registration and the
        // later login use the email as the username.
        if (Utils.isCepsaFlavor())
            regUserName.setText(regEmail.getText());
        String username = Utils.formatUsername(regUserName.getText().toString());
        String password = regPass.getText().toString();
        String ageText = age.getText().toString();

        // Fields outside Cientifix and ExtTv go to the Presenter as empty strings.
        String provinceText = "";
        String cityText = "";
        String zipCode = "";
        String attendance = "";
        String streetAddress = "";
        String telephone = "";
        if (Utils.isCientifixFlavor() || Utils.isExtTvFlavor()) {
            provinceText = province.getText().toString();
            cityText = city.getText().toString();
            zipCode = postalCode.getText().toString();
            telephone = phone.getText().toString();
            if (Utils.isCientifixFlavor()) {
                streetAddress = address.getText().toString();
                // For example, center "X" and specialty "Y" are sent as "X|Y".
                attendance = center.getText() + "|" + especialidad.getText();
            } else {
                attendance = conviven.getText().toString();
            }
        }

        // checkFields receives the raw EditTexts; when it returns false nothing is sent and the
        // dialog is not shown.
        if (presenterInterface.checkFields(regUserName, regEmail, regFirstName, regLastName, regPass, regRepitPass, age)) {
            progressDialog.show();
            // The UID saved earlier under Globals.UID is sent along with the form values.
            presenterInterface.attemptRegister(username, email, regFirstName.getText().toString(),
                    regLastName.getText().toString(), password, ageText, Utils.getPreferencesString(Globals.UID),
                    selectedCountry, gender, provinceText, cityText, zipCode, attendance, streetAddress, telephone,
                    chkAds.isChecked());
        }
    }

    @Override
    public void showErrorMessage(String error) {
        // The dialog closes before the error snackbar is shown, so the form can be edited and sent
        // again.
        progressDialog.dismiss();
        Snackbar.make(requireView(), error, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Registered: the name and language are kept and the new user logs in with the same
     * credentials.
     */
    @Override
    public void showSuccesMessage(String message) {
        // The name is saved before logging in. The language is saved as null when there is no
        // country or the country has no language.
        Utils.saveUser(regFirstName.getText().toString(), regLastName.getText().toString());
        Utils.saveUserLanguage(selectedCountry != null && selectedCountry.getLanguage() != null
                ? selectedCountry.getLanguage().getLocale() : null);
        // The follow-up login re-reads the form, formatting the username the same way as for
        // registration; the dialog stays up until it answers.
        presenterInterface.tryToLogin(Globals.CLIENT_ID_DATA, Utils.formatUsername(regUserName.getText().toString()),
                regPass.getText().toString());
    }

    @Override
    public void onSuccessLogin(LoginResponse loginResponse) {
        // The tokens are saved with the login flag set, demo mode is cleared and the username is
        // stored under "USERNAME". The user is identified to purchases when that is configured,
        // and the FCM token is stored with the device UID.
        progressDialog.dismiss();
        String username = Utils.formatUsername(regUserName.getText().toString());
        Utils.saveTokens(loginResponse, true);
        Utils.setUserDemo(false);
        Utils.setPreferenceString(username, "USERNAME");
        if (OblemexApp.appPurchases != null)
            OblemexApp.appPurchases.identify(username);
        storeFirebase.storeFirebaseToken(Utils.getUIDDevice(requireActivity().getContentResolver()));
        // The activity is captured before the pop, because requireActivity would throw once this
        // fragment has been removed.
        FragmentActivity host = requireActivity();
        // The immediate pop removes everything up to and including the "REGISTER" entry. The
        // lookup below therefore finds the fragment now in content_frame, which the cast requires
        // to be a LoginFragment.
        host.getSupportFragmentManager().popBackStackImmediate("REGISTER", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // In the subscription checkout the login form goes on as after its own login: it loads
        // the user and hands it to the checkout.
        if (host instanceof SubscriptionCheckoutActivity)
            new AccountPresenter((LoginFragment) host.getSupportFragmentManager().findFragmentById(com.oblemex.interactvtymobile.oblemex.R.id.content_frame)).getUserData();
        else
            Toast.makeText(host, host.getString(com.oblemex.interactvtymobile.oblemex.R.string.message_login_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a dialog that is still showing from outliving the fragment's view.
        progressDialog.dismiss();
    }
}
