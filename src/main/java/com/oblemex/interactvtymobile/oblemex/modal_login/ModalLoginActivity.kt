/*
 * Runs a modal screen with a login form and a multi-step sign-up wizard, and reports back to its
 * caller through the activity result. Button clicks and text watchers drive a presenter that is
 * injected in onCreate. Login sends the typed user and password. Sign-up moves signUpStep forward
 * and back through forwardState and backState, and each of these ends in updateSignUpUi, which
 * shows the matching input group and re-runs that step's validator. After the password step the
 * form is packed into a SignUpUser and sent, and the presenter's callbacks either move on to the
 * success view or reset the step and show an error.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Country
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.PlayerActivity
import com.oblemex.interactvtymobile.oblemex.ui.utils.URLSpanNoUnderline
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import kotlinx.android.synthetic.main.activity_modal_login.*
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

/**
 * Activity that provides Login/Signup functionality
 * Returns result with [PlayerActivity.RESULT_SUCCESS_MODAL_LOGIN] when completed successfully.
 */
class ModalLoginActivity : AppCompatActivity(), IModalLoginView {

    /**
     * Different steps for SignUp
     */
    enum class SignUpStep {
        /**
         * forwardState and backState hard-code every transition, so the declaration order of these
         * entries is not used to move between steps.
         */
        SIGN_UP_START,
        PERSONAL_DATA,
        AGE_AND_GENDER,
        COUNTRY_AND_PRIVACY,
        PASSWORD,
        SIGN_UP_LOADING,
        SIGN_UP_SUCCESS
    }

    /**
     * Current login platform
     */
    lateinit var platform: Platform

    /**
     * Current country selected
     */
    lateinit var selectedCountry: Country

    /**
     * Current step in SignUp
     */
    var signUpStep: SignUpStep = SignUpStep.SIGN_UP_START

    /**
     * Assigned by the inject call in onCreate. It must be set before any click listener that calls
     * the presenter can fire.
     */
    @Inject lateinit var presenter: IModalLoginPresenter

    /**
     * When created, set modal layout and listeners
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modal_login)
        // Injection happens after setContentView and before any listener is attached. The login
        // and Next handlers use the presenter, so it has to be ready by then.
        OblemexApp.getInstance().getModalLoginComponent(this).inject(this)
        // When Globals.ISPLATAFORMA is true, the spinner is tinted with the colour stored under
        // the "color1" preference. Otherwise it is tinted with colorAccent, and only on API levels
        // below Lollipop.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(signUpProgressBar.indeterminateDrawable, Utils.getPreferencesString("color1"))
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Utils.setColorFilter(signUpProgressBar.indeterminateDrawable, this@ModalLoginActivity.resources.getColor(R.color.colorAccent))
            }
        }

        // The caller must pass a Platform under the "oblemex" extra. If the extra is missing,
        // this cast throws. The setup calls below read platform, so this assignment has to come
        // first.
        platform = intent.getSerializableExtra("oblemex") as Platform
        // Both setup helpers read platform (its countries and terms_url), so they must run after
        // the assignment above.
        setupDropdownInputs()
        setupPrivacyPolicyText()
        // inputs change listeners
        setupInputsListeners()

        // modal login ui listeners
        modalLoginBtn.setOnClickListener {
            presenter.loginUser(modalLoginUserText.text.toString(), modalLoginPasswordText.text.toString())
        }
        // Next starts disabled for a new sign-up. The step-one watcher enables it once both the
        // username and email fields have text.
        modalSignUpBtn.setOnClickListener {
            // start a new signup cycle
            disableNextButton()
            modalLoginPage.visibility = View.GONE
            modalSignUpPage.visibility = View.VISIBLE
            signUpStep = SignUpStep.SIGN_UP_START
        }
        modalLoginCloseBtn.setOnClickListener {
            finish()
        }

        // modal signup ui listeners
        modalSignUpCloseBtn.setOnClickListener {
            finish()
        }
        modalExitBtn.setOnClickListener {
            finish()
        }
        modalBackBtn.setOnClickListener {
            backState()
        }
        modalNextBtn.setOnClickListener {
            forwardState()
        }
        // Checking the privacy box re-runs updateSignUpUi. On the country step that calls
        // validateStepFour, so Next can turn on without editing any text.
        privacyRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) updateSignUpUi()
        }

        // Shown only on the success view. It returns the same result code as a direct successful
        // login.
        modalBackToContentBtn.setOnClickListener {
            setResult(PlayerActivity.RESULT_SUCCESS_MODAL_LOGIN)
            finish()
        }
    }

    /**
     * Create items for dropdowns
     */
    private fun setupDropdownInputs() {
        //Countries list
        val countries = ArrayList<String>()
        // The adapter lists names in the same order as platform.countries. That is why the
        // item-click listener can map a clicked position straight back to
        // platform.countries[position].
        for (country in platform.countries) {
            countries.add(country.country)
        }
        val adapterCountries = ArrayAdapter(this, R.layout.dropdown_text_item, countries)
        signUpCountryDropdown.setAdapter(adapterCountries)

        //Gender dropdown options
        val genderItems = arrayOf(getString(R.string.modal_signup_gender_female), getString(R.string.modal_signup_gender_male))
        val genderAdapter = ArrayAdapter(this, R.layout.dropdown_text_item, genderItems)
        signUpGenderEditText.setAdapter(genderAdapter)
    }

    /**
     * Format privacy policy text
     */
    private fun setupPrivacyPolicyText() {
        // for privacy text
        val formatedString =
            String.format(Locale.getDefault(), getString(R.string.modal_signup_privacy_policy), platform.terms_url)
        val spanTxt: Spanned
        // FROM_HTML_MODE_LEGACY exists only from API N. Older devices use the deprecated
        // one-argument overload.
        spanTxt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(formatedString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(formatedString)
        }
        val s = SpannableString(spanTxt)
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        // Each parsed URLSpan is removed and replaced with a URLSpanNoUnderline over the same
        // start and end and with the same URL. The link text and target stay the same.
        for (span in spans) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            s.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
        }
        privacyRadioButton.text = s
        Linkify.addLinks(privacyRadioButton, Linkify.ALL)
        privacyRadioButton.setLinkTextColor(ContextCompat.getColor(this, R.color.modal_login_btn_blue))
        // LinkMovementMethod lets taps on the link spans open them instead of only toggling the
        // button.
        privacyRadioButton.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Set listeners for every input
     */
    private fun setupInputsListeners() {
        // signup step 1 inputs
        val stepOneTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The validator re-checks both fields on every keystroke in either one, so clearing
            // one field disables Next even if the other still has text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validateStepOne()
            }

            override fun afterTextChanged(s: Editable) {}
        }
        signUpUserEditText.addTextChangedListener(stepOneTextWatcher)
        signUpEmailEditText.addTextChangedListener(stepOneTextWatcher)

        // signup step 2 inputs
        val stepTwoTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validateStepTwo()
            }

            override fun afterTextChanged(s: Editable) {}
        }
        signUpNameEditText.addTextChangedListener(stepTwoTextWatcher)
        signUpLastnameEditText.addTextChangedListener(stepTwoTextWatcher)

        // signup step 3 inputs
        val stepThreeTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validateStepThree()
            }

            override fun afterTextChanged(s: Editable) {}
        }
        signUpAgeEditText.addTextChangedListener(stepThreeTextWatcher)
        signUpGenderEditText.addTextChangedListener(stepThreeTextWatcher)

        // signup step 4 inputs
        val stepFourTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validateStepFour()
            }

            override fun afterTextChanged(s: Editable) {}
        }
        // Picking an item is the only place selectedCountry is assigned.
        signUpCountryDropdown.setOnItemClickListener { _, _, position, _ ->
            selectedCountry = platform.countries[position]
            // The dropdown sets its text (and runs the watcher) before this listener.
            validateStepFour()
        }
        signUpCountryDropdown.addTextChangedListener(stepFourTextWatcher)
        privacyRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) validateStepThree()
        }

        // signup step 5 inputs
        val stepFiveTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validateStepFive()
            }

            override fun afterTextChanged(s: Editable) {}
        }
        signUpPasswordEditText.addTextChangedListener(stepFiveTextWatcher)
        signUpRetryPasswordEditText.addTextChangedListener(stepFiveTextWatcher)
    }

    /**
     * Validate that step one inputs have content before continuing to the next stage
     */
    private fun validateStepOne() {
        // Example: user "ann" with empty email disables Next. Typing any email character then
        // enables it. Content is not checked for format, only for being non-empty.
        if (signUpUserEditText.text.toString().isNotEmpty() && signUpEmailEditText.text.toString().isNotEmpty()) {
            enableNextButton()
        } else {
            disableNextButton()
        }
    }

    /**
     * Validate that step two inputs have content before continuing to the next stage
     */
    private fun validateStepTwo() {
        if (signUpNameEditText.text.toString().isNotEmpty() && signUpLastnameEditText.text.toString().isNotEmpty()) {
            enableNextButton()
        } else {
            disableNextButton()
        }
    }

    /**
     * Validate that step three inputs have content before continuing to the next stage
     */
    private fun validateStepThree() {
        if (signUpAgeEditText.text.toString().isNotEmpty() && signUpGenderEditText.text.toString().isNotEmpty()) {
            enableNextButton()
        } else {
            disableNextButton()
        }
    }

    /**
     * Validate that step four inputs have content before continuing to the next stage
     */
    private fun validateStepFour() {
        // Example: typing a country name by hand leaves selectedCountry unassigned, so Next stays
        // off until an item is picked. Once assigned, it stays set even if the text is later
        // edited to other non-empty text.
        if (signUpCountryDropdown.text.toString().isNotEmpty() && ::selectedCountry.isInitialized && privacyRadioButton.isChecked) {
            enableNextButton()
        } else {
            disableNextButton()
        }
    }

    /**
     * Validate that step five inputs have content and valid password before continuing to the next stage
     */
    private fun validateStepFive() {
        // Both fields must match exactly and be at least 8 characters long. Example: "abcd1234"
        // twice enables Next; "abc1234" twice (7 characters) or "abcd1234" against "abcd1235"
        // disables it.
        if (signUpPasswordEditText.text.toString().isNotEmpty() && signUpRetryPasswordEditText.text.toString().isNotEmpty() &&
            signUpPasswordEditText.text.toString() == signUpRetryPasswordEditText.text.toString() &&
            signUpPasswordEditText.text.toString().length >= 8) {
            enableNextButton()
        } else {
            disableNextButton()
        }
    }

    /**
     * Enables navigation button to continue to the next stage
     */
    private fun enableNextButton() {
        // The enabled flag and the blue tint are always set together, so the button's colour
        // tracks whether a tap will be accepted.
        modalNextBtn.isEnabled = true
        modalNextBtn.backgroundTintList = resources.getColorStateList(R.color.modal_login_btn_blue)
    }

    /**
     * Disables navigation button so it is not possible to continue to the next step
     */
    private fun disableNextButton() {
        // Counterpart of enableNextButton. Sets the gray tint along with the disabled flag.
        modalNextBtn.isEnabled = false
        modalNextBtn.backgroundTintList = resources.getColorStateList(R.color.modal_login_disabled_btn_gray)
    }

    /**
     * Updates de UI to show de previous step content in login/signup
     */
    private fun backState() {
        // Moves one step back through the four data-entry steps. On the first step, loading or
        // success the step is unchanged, and the screen is only re-rendered.
        when (signUpStep) {
            SignUpStep.PASSWORD -> signUpStep = SignUpStep.COUNTRY_AND_PRIVACY
            SignUpStep.COUNTRY_AND_PRIVACY -> signUpStep = SignUpStep.AGE_AND_GENDER
            SignUpStep.AGE_AND_GENDER -> signUpStep = SignUpStep.PERSONAL_DATA
            SignUpStep.PERSONAL_DATA -> signUpStep = SignUpStep.SIGN_UP_START
            SignUpStep.SIGN_UP_START -> {
            }
            SignUpStep.SIGN_UP_SUCCESS -> {
            }
            else -> {
            }
        }
        // Re-rendering also re-validates the step now shown, so Next reflects fields the user
        // filled in earlier.
        updateSignUpUi()
    }

    /**
     * Updates de UI to show de next or final step when creating the account
     */
    private fun forwardState() {
        // Moves one step forward. Leaving PASSWORD starts the request; LOADING moves to SUCCESS,
        // which is how onSuccessLogin finishes a sign-up.
        when (signUpStep) {
            SignUpStep.PASSWORD -> {
                // The step is set to SIGN_UP_LOADING before the request is sent. onSuccessLogin
                // checks for this value to tell a sign-up success from a plain login.
                signUpStep = SignUpStep.SIGN_UP_LOADING
                signUpWithModalData()
            }
            SignUpStep.COUNTRY_AND_PRIVACY -> signUpStep = SignUpStep.PASSWORD
            SignUpStep.AGE_AND_GENDER -> signUpStep = SignUpStep.COUNTRY_AND_PRIVACY
            SignUpStep.PERSONAL_DATA -> signUpStep = SignUpStep.AGE_AND_GENDER
            SignUpStep.SIGN_UP_START -> signUpStep = SignUpStep.PERSONAL_DATA
            SignUpStep.SIGN_UP_LOADING -> signUpStep = SignUpStep.SIGN_UP_SUCCESS
            SignUpStep.SIGN_UP_SUCCESS -> {
            }
            else -> {
            }
        }
        // Shows the step just set. After the password step this is the loading view, which hides
        // the navigation buttons so Next cannot send twice.
        updateSignUpUi()
    }

    /**
     * Updates UI to show content from the current signup step
     */
    private fun updateSignUpUi() {
        // Every data-entry branch shows exactly one of the six input groups, sets the title and
        // re-validates. The success branch changes no group and relies on the loading branch
        // having already shown group six.
        when (signUpStep) {
            SignUpStep.PASSWORD -> {
                signInputsStep1.visibility = View.GONE
                signInputsStep2.visibility = View.GONE
                signInputsStep3.visibility = View.GONE
                signInputsStep4.visibility = View.GONE
                signInputsStep5.visibility = View.VISIBLE
                signInputsStep6.visibility = View.GONE
                signUpTitle.text = resources.getString(R.string.modal_signup_step5_title)
                validateStepFive()
            }
            SignUpStep.COUNTRY_AND_PRIVACY -> {
                signInputsStep1.visibility = View.GONE
                signInputsStep2.visibility = View.GONE
                signInputsStep3.visibility = View.GONE
                signInputsStep4.visibility = View.VISIBLE
                signInputsStep5.visibility = View.GONE
                signInputsStep6.visibility = View.GONE
                signUpTitle.text = resources.getString(R.string.modal_signup_step4_title)
                validateStepFour()
            }
            SignUpStep.AGE_AND_GENDER -> {
                signInputsStep1.visibility = View.GONE
                signInputsStep2.visibility = View.GONE
                signInputsStep3.visibility = View.VISIBLE
                signInputsStep4.visibility = View.GONE
                signInputsStep5.visibility = View.GONE
                signInputsStep6.visibility = View.GONE
                signUpTitle.text = resources.getString(R.string.modal_signup_step3_title)
                modalNextBtn.isEnabled = true
                modalNextBtn.backgroundTintList = resources.getColorStateList(R.color.modal_login_btn_blue)
                validateStepThree()
            }
            SignUpStep.PERSONAL_DATA -> {
                signInputsStep1.visibility = View.GONE
                signInputsStep2.visibility = View.VISIBLE
                signInputsStep3.visibility = View.GONE
                signInputsStep4.visibility = View.GONE
                signInputsStep5.visibility = View.GONE
                signInputsStep6.visibility = View.GONE
                // From step two on, the exit button is swapped for the back button. The start
                // branch swaps them back.
                modalExitBtn.visibility = View.GONE
                modalBackBtn.visibility = View.VISIBLE
                signUpTitle.text = resources.getString(R.string.modal_signup_step2_title)
                validateStepTwo()
            }
            SignUpStep.SIGN_UP_START -> {
                signInputsStep1.visibility = View.VISIBLE
                signInputsStep2.visibility = View.GONE
                signInputsStep3.visibility = View.GONE
                signInputsStep4.visibility = View.GONE
                signInputsStep5.visibility = View.GONE
                signInputsStep6.visibility = View.GONE
                modalExitBtn.visibility = View.VISIBLE
                modalBackBtn.visibility = View.GONE
                // Restores the navigation buttons that the loading branch hides, so error
                // callbacks that return here get a usable form.
                linearNavigationButtons.visibility = View.VISIBLE
                signUpTitle.text = resources.getString(R.string.modal_signup_step1_title)
                validateStepOne()
            }
            SignUpStep.SIGN_UP_LOADING -> {
                signInputsStep1.visibility = View.GONE
                signInputsStep2.visibility = View.GONE
                signInputsStep3.visibility = View.GONE
                signInputsStep4.visibility = View.GONE
                signInputsStep5.visibility = View.GONE
                signInputsStep6.visibility = View.VISIBLE
                signUpProgressBar.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the success text's space reserved while the
                // spinner is shown.
                signUpSuccessText.visibility = View.INVISIBLE
                linearBackToContentButton.visibility = View.GONE
                linearNavigationButtons.visibility = View.GONE
                signUpTitle.text = resources.getString(R.string.modal_signup_step6_title_loading)
            }
            SignUpStep.SIGN_UP_SUCCESS -> {
                signUpTitle.text = resources.getString(R.string.modal_signup_step6_title_success)
                signUpProgressBar.visibility = View.GONE
                signUpSuccessText.visibility = View.VISIBLE
                linearBackToContentButton.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Creates a new [SignUpUser] object with the data entered in the form
     * Sends that object to the presenter to perform registration
     */
    private fun signUpWithModalData() {
        val signUser = SignUpUser()
        // Values are read from the fields as they are when Next is pressed on the password step.
        // Fields of earlier steps keep their text while hidden.
        signUser.username = signUpUserEditText.text.toString()
        signUser.email = signUpEmailEditText.text.toString()
        signUser.firstName = signUpNameEditText.text.toString()
        signUser.lastName = signUpLastnameEditText.text.toString()
        signUser.password = signUpPasswordEditText.text.toString()
        // Any text other than the female label maps to "M". Example: the female label gives "F",
        // and the male label or typed text gives "M".
        signUser.gender = if (signUpGenderEditText.text.toString() == getString(R.string.modal_signup_gender_female)) "F" else "M"
        // selectedCountry is only assigned when a dropdown item is clicked; validateStepFour
        // keeps Next disabled until one has been picked.
        signUser.country = selectedCountry.id.toString()
        // The age text must parse as an Int, since toInt throws NumberFormatException otherwise.
        signUser.age = signUpAgeEditText.text.toString().toInt()
        // The device value is the string stored in preferences under Globals.UID.
        signUser.device = Utils.getPreferencesString(Globals.UID)
        presenter.signUpUser(signUser)
    }

    /**
     * While signing up, moves on to the next step
     * Otherwise sets the success result and finishes [ModalLoginActivity]
     */
    override fun onSuccessLogin() {
        // Only a success that arrives while the step is SIGN_UP_LOADING is treated as sign-up. It
        // advances to the success view and waits for the back-to-content button. Any other step
        // closes the activity right away with the success result.
        if (signUpStep == SignUpStep.SIGN_UP_LOADING) forwardState()
        else {
            setResult(PlayerActivity.RESULT_SUCCESS_MODAL_LOGIN)
            finish()
        }
    }

    /**
     * Only logs. The login form stays as it is, with no message shown to the user.
     */
    override fun onErrorLogin() {
        Log.e("onErrorLogin", "onErrorLogin")
    }

    /**
     * Show error when username is not valid
     */
    override fun onInvalidUsernameError() {
        // Returns the wizard to step one with the message on the username input. Re-rendering
        // restores the navigation buttons and re-validates the kept field text.
        signUpStep = SignUpStep.SIGN_UP_START
        signUpUserTextInput.error = getString(R.string.modal_signup_error_invalid_username)
        updateSignUpUi()
    }

    /**
     * Show error when email is already in use
     */
    override fun onDuplicatedEmailError() {
        // Same as the username case, but the message goes on the email input. The rest of the
        // entered data is left in place.
        signUpStep = SignUpStep.SIGN_UP_START
        signUpEmailInput.error = getString(R.string.modal_signup_error_duplicated_email)
        updateSignUpUi()
    }

    /**
     * A generic signup failure is logged and goes back from loading to the password step, with
     * the navigation buttons, so the form can be sent again or changed.
     */
    override fun onGenericSignUpError() {
        Log.e("onErrorSignup", "onErrorSignup")
        // The PASSWORD branch of updateSignUpUi does not touch linearNavigationButtons, so the
        // line below has to make them visible again after the loading view hid them.
        signUpStep = SignUpStep.PASSWORD
        linearNavigationButtons.visibility = View.VISIBLE
        updateSignUpUi()
    }
}
