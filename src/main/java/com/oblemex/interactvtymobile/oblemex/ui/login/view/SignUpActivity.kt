/*
 * Runs the sign-up screen. It reads a Platform from the launching intent, shapes the form for the
 * current build flavor, attaches legal-text links and a country spinner, and collects input when
 * the register button is tapped. The presenter first validates the field views, then registers the
 * user. On success it saves the user's names and language and logs in with the same username and
 * password; the login callback then stores tokens and closes the screen. The shared progress
 * dialog stays up from the register tap until the error callback or the login callback dismisses
 * it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import butterknife.ButterKnife

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Country
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.LegalTextsActivity
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

import java.util.Locale

import javax.inject.Inject

/**
 * Acts as the RegisterInterface view for Presenter, which receives this activity in onCreate and
 * reports results through the override methods below.
 */
class SignUpActivity : AppCompatActivity(), RegisterInterface {

    /**
     * Built in onCreate before any listener is attached, so the register button never sees it
     * uninitialised.
     */
    private lateinit var presenterInterface: PresenterInterface

    /**
     * Comes from the "oblemex" extra. When it is null, no country row is set up, the ads checkbox
     * stays hidden and no legal links are added.
     */
    private var plataforma: Platform? = null
    /**
     * Stays null until one of the gender icons is tapped, and is sent to attemptRegister as-is.
     */
    private var gender: String? = null
    /**
     * Defaults to the first platform country and is then replaced by spinner selections. It
     * supplies the saved language after a successful sign-up.
     */
    private var selectedCountry: Country? = null
    /**
     * Created once and reused: shown when registration starts, dismissed by showErrorMessage or
     * onSuccessLogin.
     */
    private lateinit var progressDialog: androidx.appcompat.app.AlertDialog

    /**
     * Filled by component.inject in onCreate and used only after a successful login.
     */
    @Inject lateinit var storeFirebase: StoreFirebaseTokenInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_register)
        // The nullable cast turns a missing extra into null. An extra of another type would throw
        // ClassCastException here.
        plataforma = intent.getSerializableExtra("oblemex") as Platform?

        OblemexApp.getInstance().component.inject(this)

        // Must run before the register listener below can fire, because that listener calls
        // checkFields and attemptRegister on it.
        presenterInterface = Presenter(this)
        // The dialog's content is a custom progress layout, and it is only built here, not shown.
        progressDialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
            setView(R.layout.progress_fragment_dialog)
        }.create()


        title = resources.getString(R.string.title_register)
        // Binds after setContentView so the inflated views exist.
        ButterKnife.bind(this)

        // Cientifix and ExtTv both show the extra-fields block. ExtTv hides the address and center
        // inputs, and Cientifix hides the conviven input. The register handler reads the matching
        // fields per flavor.
        if (Utils.isCientifixFlavor() || Utils.isExtTvFlavor()){
            if (Utils.isExtTvFlavor()){
                findViewById<TextInputLayout>(R.id.tilAddress).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCenterCientifix).visibility = View.GONE
            }else{
                findViewById<TextInputLayout>(R.id.tilConviven).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.camposCientifix).visibility = View.VISIBLE
        }else if (Utils.isCepsaFlavor()){
            findViewById<LinearLayout>(R.id.cepsaPrimeraCapa).visibility = View.VISIBLE

            // The terms string is formatted with an empty argument before HTML styling is applied
            // on the next line.
            findViewById<TextView>(R.id.term_cepsa)?.let {
                it.text = String.format(
                        Locale.getDefault(),
                        getString(R.string.signup_use_terms_cepsa),
                        ""
                )
            }
            findViewById<TextView>(R.id.term_cepsa)?.let { tv -> Utils.fromHtml(tv, tv.text.toString(), R.color.black,false) }
            // Tapping the terms swaps the first Cepsa layer for the second. onBackPressed swaps
            // them back.
            findViewById<TextView>(R.id.term_cepsa).setOnClickListener{
                findViewById<LinearLayout>(R.id.cepsaSegundaCapa).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.cepsaPrimeraCapa).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.llAgeGender).visibility = View.GONE

            findViewById<TextInputLayout>(R.id.tiUserName).visibility = View.GONE

            // Accepting only hides the first layer. The second layer is not touched.
            findViewById<AppCompatButton>(R.id.btn_aceptCepsa).setOnClickListener {
                findViewById<LinearLayout>(R.id.cepsaPrimeraCapa).visibility = View.GONE
            }

            // For Cepsa this checkbox replaces tvUseTerms, and it must be checked before the
            // register button does anything.
            findViewById<CheckBox>(R.id.chkCepsa).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvUseTerms).visibility = View.GONE
            findViewById<CheckBox>(R.id.chkCepsa)?.let {
                it.text = String.format(
                    Locale.getDefault(),
                    getString(R.string.check_use_terms_cepsa)
                )
            }

            // Link list for the Cepsa checkbox: a fixed Spanish phrase that opens the platform's
            // legal warning under the terms-and-conditions title.
            val links = ArrayList<androidx.core.util.Pair<String, ClickableSpan>>()
            links.add(androidx.core.util.Pair("Términos y Condiciones de Uso", object : ClickableSpan(){
                override fun onClick(widget: View) {
                    val bundle = Bundle().apply {
                        putSerializable("legalTexts", plataforma?.legal_warning)
                        putSerializable(
                                "titleLegalTexts", getString(R.string.terms_conditions)
                        )
                    }
                    val intent = Intent(this@SignUpActivity, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }))
            Utils.makeLinks(findViewById<CheckBox>(R.id.chkCepsa), links)
        }

        // Three cases: null countries leave the row untouched, an empty list hides it, and a
        // non-empty list preselects index 0 and fills the spinner.
        val countries = plataforma?.countries
        if (countries != null){
            if(countries.size > 0){
                selectedCountry = countries.get(0)
                setCountrySpinner()
            }else{
                findViewById<LinearLayout>(R.id.ll_country)?.visibility = View.GONE
            }
        }

        // Each icon sets gender to "F" or "M" and recolours both icons, so the highlighted icon
        // always matches the last tap.
        findViewById<ImageView>(R.id.select_woman).setOnClickListener {
            gender = "F"
            setGenderWoman()
        }
        findViewById<ImageView>(R.id.select_man).setOnClickListener {
            gender = "M"
            setGenderMan()
        }

        // The ads checkbox is only shown when the platform enables ads, but its checked state is
        // always sent to attemptRegister.
        if (plataforma?.isIs_ads == true) {
            findViewById<CheckBox>(R.id.chkAds).text = String.format(
                    Locale.getDefault(),
                    getString(R.string.check_ads), getString(R.string.app_name)
            )
            findViewById<CheckBox>(R.id.chkAds).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvUseTerms)?.let {
            it.text = String.format(
                    Locale.getDefault(),
                    getString(R.string.signup_use_terms),getString(R.string.app_name)
            )
        }

        // Each non-empty policy text adds links that open LegalTextsActivity with that text and a
        // matching title under the "legalTexts" and "titleLegalTexts" keys.
        val links = ArrayList<androidx.core.util.Pair<String, ClickableSpan>>()
        if (!TextUtils.isEmpty(plataforma?.privacy_policy)) {
            links.add(androidx.core.util.Pair(getString(R.string.privacy_policy) + ".", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val bundle = Bundle().apply {
                        putSerializable("legalTexts", plataforma?.privacy_policy)
                        putSerializable(
                                "titleLegalTexts", getString(R.string.privacy_policy)
                        )
                    }
                    val intent = Intent(this@SignUpActivity, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }))
            // A second privacy-policy entry with a trailing comma instead of a full stop, opening
            // the same text. Either punctuation form of the phrase gets a link.
            links.add( androidx.core.util.Pair( getString( R.string.privacy_policy) + ",", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val bundle = Bundle().apply {
                        putSerializable("legalTexts", plataforma?.privacy_policy)
                        putSerializable(
                                "titleLegalTexts", getString(R.string.privacy_policy)
                        )
                    }
                    val intent = Intent(this@SignUpActivity, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }))
        }
        if (!TextUtils.isEmpty(plataforma?.cookies_policy)) {
            links.add(
                    androidx.core.util.Pair(
                            getString(R.string.cookies_policy),
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    val bundle = Bundle().apply {
                                        putSerializable(
                                                "legalTexts",
                                                plataforma?.cookies_policy
                                        )
                                        putSerializable(
                                                "titleLegalTexts",
                                                getString(R.string.cookies_policy)
                                        )
                                    }
                                    val intent =
                                        Intent(
                                            this@SignUpActivity,
                                            LegalTextsActivity::class.java
                                        )
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }
                            })
            )
        }
        if (!TextUtils.isEmpty(plataforma?.legal_warning)) {
            links.add(
                    androidx.core.util.Pair(
                            getString(R.string.terms_conditions),
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    val bundle = Bundle().apply {
                                        putSerializable(
                                                "legalTexts",
                                                plataforma?.legal_warning
                                        )
                                        putSerializable(
                                                "titleLegalTexts",
                                                getString(R.string.terms_conditions)
                                        )
                                    }
                                    val intent =
                                            Intent(
                                                this@SignUpActivity,
                                                LegalTextsActivity::class.java
                                            )
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }
                            })
            )
        }

        // Applied in every flavor, including Cepsa, where tvUseTerms is hidden.
        Utils.makeLinks(findViewById<TextView>(R.id.tvUseTerms), links)
        findViewById<AppCompatButton>(R.id.btn_register)?.setOnClickListener {
            // In Cepsa builds an unchecked chkCepsa makes the tap do nothing, with no message.
            // Other flavors always continue.
            if (!(Utils.isCepsaFlavor()) || (Utils.isCepsaFlavor() && findViewById<CheckBox>(R.id.chkCepsa).isChecked)) {
                val email = findViewById<TextInputEditText>(R.id.regEmail).text.toString()
                if (Utils.isCepsaFlavor()){
                    // Cepsa hides the username field, so the email is copied into it. checkFields,
                    // login and the saved username all read this field later.
                    findViewById<TextInputEditText>(R.id.regUserName).setText(findViewById<TextInputEditText>(R.id.regEmail).text)
                }
                // The formatted username goes to attemptRegister. showSuccesMessage and
                // onSuccessLogin reformat the field's text again rather than reusing this value.
                val username = Utils.formatUsername(findViewById<TextInputEditText>(R.id.regUserName).text.toString())

                val password = findViewById<TextInputEditText>(R.id.edit_pass).text.toString()
                val age = findViewById<TextInputEditText>(R.id.edit_age).text.toString()

                // These stay empty strings for flavors that do not collect them, so
                // attemptRegister always gets non-null values.
                var province = ""
                var city = ""
                var zipCode = ""
                var attendance = ""
                var streetAddress = ""
                var telephone = ""


                if (Utils.isCientifixFlavor() || Utils.isExtTvFlavor()){
                    province = findViewById<TextInputEditText>(R.id.regProvince).text.toString()
                    city = findViewById<TextInputEditText>(R.id.regcity).text.toString()
                    zipCode = findViewById<TextInputEditText>(R.id.regPostalcode).text.toString()
                    telephone = findViewById<TextInputEditText>(R.id.regPhone).text.toString()

                    if (Utils.isCientifixFlavor()){
                        streetAddress = findViewById<TextInputEditText>(R.id.regAddress).text.toString()
                        // For Cientifix, center and specialty are joined with a pipe: center
                        // "Norte" and specialty "Cardio" give "Norte|Cardio". ExtTv sends the
                        // conviven text instead.
                        attendance = "${findViewById<TextInputEditText>(R.id.regcenter).text}|${findViewById<TextInputEditText>(R.id.regEspecialidad).text}"
                    }else{
                        attendance = findViewById<TextInputEditText>(R.id.regConviven).text.toString()
                    }
                }

                // Validation receives the views, not the strings read above, and registration
                // starts only when it returns true. Those strings were read before validation ran.
                if (presenterInterface.checkFields(
                        findViewById(R.id.regUserName),
                        findViewById<TextInputEditText>(R.id.regEmail),
                        findViewById<TextInputEditText>(R.id.regFirstName),
                        findViewById<TextInputEditText>(R.id.regLastName),
                        findViewById<TextInputEditText>(R.id.edit_pass),
                        findViewById<TextInputEditText>(R.id.edit_repit_pass),
                        findViewById<TextInputEditText>(R.id.edit_age)
                    )){
                    // Shown before the request. Its later dismissal depends on the error or login
                    // callback.
                    progressDialog.show()
                    Log.d("REGISTER", "CAMPOS CORRECTAMENTE RELLENADOS")
                    // The stored "UID" preference is sent along with the registration.
                    val uid = Utils.getPreferencesString("UID")
                    // First and last names fall back to "" when the view or its text is null.
                    // Country and gender may be null.
                    presenterInterface.attemptRegister(
                        username,
                        email,
                        (findViewById<TextInputEditText>(R.id.regFirstName)?.text)
                                ?.toString()
                                ?: "",
                        (findViewById<TextInputEditText>(R.id.regLastName)?.text)
                                ?.toString()?:"",
                        password,
                        age,
                        uid,
                        selectedCountry,
                        gender,
                        province, city, zipCode,attendance,streetAddress, telephone,
                        findViewById<CheckBox>(R.id.chkAds).isChecked
                    )
                }
            }
        }
    }
    /**
     * While the second Cepsa layer is visible, Back returns to the first layer instead of leaving
     * the screen.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.cepsaSegundaCapa).visibility == View.VISIBLE){
            findViewById<LinearLayout>(R.id.cepsaPrimeraCapa).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cepsaSegundaCapa).visibility = View.GONE
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Country names are added in list order, so a spinner position is also an index into
     * plataforma.countries.
     */
    private fun setCountrySpinner() {
        val countrys = ArrayList<String>()

        plataforma?.countries?.let { countryList ->
            countryList.forEach { country ->
                countrys.add(country.country)
            }
        }

        val sp_country_adapter = ArrayAdapter(this, R.layout.spinner_item, countrys)
        sp_country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        findViewById<Spinner>(R.id.sp_country)?.let { sp_country ->
            sp_country.adapter = sp_country_adapter
        }

        findViewById<Spinner>(R.id.sp_country)?.let { sp_country ->

            sp_country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // The position indexes plataforma.countries directly, relying on the same order
                // used to build the adapter.
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    plataforma?.let {
                        // The non-null assertion holds because the spinner is only configured
                        // after countries was found non-null in onCreate.
                        selectedCountry = plataforma?.countries!![position]
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
    }

    /**
     * Tints the chosen icon with the accent colour and resets the other to black. setGenderMan
     * mirrors it.
     */
    private fun setGenderWoman(){
        findViewById<ImageView>(R.id.select_woman)?.let {
            it.setColorFilter(resources.getColor(R.color.colorAccent))
        }
        findViewById<ImageView>(R.id.select_man)?.let {
            it.setColorFilter(Color.BLACK)
        }
    }

    private fun setGenderMan(){
        findViewById<ImageView>(R.id.select_woman)?.let {
            it.setColorFilter(Color.BLACK)
        }
        findViewById<ImageView>(R.id.select_man)?.let {
            it.setColorFilter(resources.getColor(R.color.colorAccent))
        }
    }

    /**
     * Dismisses the progress dialog first so the user can act on the error.
     */
    override fun showErrorMessage(error: String) {
        progressDialog.dismiss()
        Snackbar.make(findViewById<FrameLayout>(R.id.rootLayout), error, Snackbar.LENGTH_LONG).show()
    }

    /**
     * After registration, saves the first and last names and the selected country's locale (null
     * when no country is selected), then logs in with the formatted username and password from the
     * form. The progress dialog stays visible until the login result.
     */
    override fun showSuccesMessage(mensaje: String) {
        Log.d("REGISTERFRAGMENT", "SUCCESS REGISTER")
        Utils.saveUser((findViewById<TextInputEditText>(R.id.regFirstName)?.text)
                ?.toString()
                ?: "",(findViewById<TextInputEditText>(R.id.regLastName)?.text)
        ?.toString()?:"")
        Utils.saveUserLanguage(selectedCountry?.language?.locale)
        presenterInterface.tryToLogin(Globals.CLIENT_ID_DATA, Utils.formatUsername(findViewById<TextInputEditText>(R.id.regUserName).text.toString()), findViewById<TextInputEditText>(R.id.edit_pass).text.toString())
    }

    /**
     * Dismisses the dialog, stores the tokens, saves the formatted username and identifies it with
     * appPurchases when that exists. It then stores the Firebase token against the device UID,
     * shows a toast and finishes. An IllegalStateException at any step is only printed, so the
     * steps after it are skipped and the activity stays open.
     */
    override fun onSuccessLogin(loginResponse: LoginResponse) {
        try {
            progressDialog.dismiss()
            Utils.saveTokens(loginResponse, true)
            Utils.setPreferenceString( Utils.formatUsername(findViewById<TextInputEditText>(R.id.regUserName).text.toString()), "USERNAME")
            val appPurchases = OblemexApp.appPurchases
            if (appPurchases != null) {
                appPurchases.identify(Utils.formatUsername(findViewById<TextInputEditText>(R.id.regUserName).text.toString()))
            }
            Utils.log("SignUpActivity, storeFirebaseToken")
            // Device UID is read through the content resolver and passed with the Firebase token
            // store call.
            storeFirebase.storeFirebaseToken(Utils.getUIDDevice(contentResolver))
            Toast.makeText(this, resources.getString(R.string.message_login_success), Toast.LENGTH_SHORT).show()
            finish()
        }catch (e: IllegalStateException){
            e.printStackTrace()
        }
    }

}
