/*
 * Runs the sign-in screen through two routes: a username and password form whose submission goes
 * to the login presenter, and, in one build flavor, an embedded web page whose script-exposed
 * credentials are parsed into a LoginResponse. Both routes end in onSuccessLogin, which stores the
 * tokens, asks the account presenter for the user and registers the device token. onSuccessGetUser
 * then saves the user's details, and onSuccessLoginProcess marks the login and closes the
 * activity. The progress dialog opens before a credential check, and each error callback and
 * onSuccessGetUser hide it again. The other flavors only change the layout, the links and the
 * background.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_login.*

import org.json.JSONObject

/**
 * The presenters created in onCreate report back through the LoginFragmentInterface overrides
 * below, so those callbacks can arrive only after onCreate has finished its setup.
 */
class LoginActivity : AppCompatActivity(), LoginFragmentInterface {
    private var presenterInterface: PresenterInterface? = null
    private var accountPresenterInterface: AccountPresenterInterface? = null


    /**
     * Read from the intent at startup and passed on to SignUpActivity; it stays null when the
     * extra is absent.
     */
    private var platform: Platform? = null
    private var user: User? = null
    /**
     * pass and name keep the last values submitted from the form; they are set only in the login
     * button handler.
     */
    private var pass: String? = null
    private var name: String? = null
    /**
     * lateinit, so every callback that shows or hides the dialog depends on onCreate having
     * assigned it first.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Filled by the component injection in onCreate; onSuccessLogin would throw if it ran before
     * that.
     */
    @Inject
    protected lateinit var storeFirebase: StoreFirebaseTokenInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_login)
        OblemexApp.getInstance().component.inject(this)

        // The cast is to a nullable Platform, so a missing extra yields null here instead of
        // throwing.
        platform = intent.getSerializableExtra("oblemex") as Platform?
        presenterInterface = Presenter(this)
        accountPresenterInterface = AccountPresenter(this)
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setView(R.layout.progress_fragment_dialog)
        progressDialog = ProgressDialog(this)

        title = resources.getString(R.string.action_login)

        // Tapping the end drawable (start drawable in RTL) toggles password visibility
        edit_pass.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // && binds tighter than ||, so this is two cases: LTR taps within the end
                // drawable's width of the right edge, or RTL taps within the start drawable's
                // width plus 35 px of the left edge. x is the tap's coordinate within the field.
                if (event.x >= edit_pass.width - edit_pass.compoundDrawables[2].bounds.width() &&
                    TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR ||
                    event.x <= 35 + edit_pass.compoundDrawables[0].bounds.width() &&
                    TextUtils.getLayoutDirectionFromLocale(
                        Locale.getDefault()
                    ) == View.LAYOUT_DIRECTION_RTL
                ) {
                    // A non-null transformation means the text is masked, so this branch unmasks
                    // it and shows the hide icon; the else branch masks it again and shows the
                    // view icon.
                    if (edit_pass.transformationMethod != null) {
                        edit_pass.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_password_black,
                            0,
                            R.drawable.ic_hide_pass,
                            0
                        )
                        edit_pass.transformationMethod = null
                    } else {
                        edit_pass.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_password_black,
                            0,
                            R.drawable.ic_view_pass,
                            0
                        )
                        edit_pass.transformationMethod = PasswordTransformationMethod()
                    }

                    // Returning true consumes the up event on the icon, so the field never handles
                    // that tap; every other touch falls through to the false at the end.
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
        txt_register.setOnClickListener {
            onClickRegister()
        }
        // The flavor checks are exclusive and the first match wins, so a build gets at most one of
        // these three setups.
        if (Utils.isCepsaFlavor()) {
            loginCepsa.visibility = View.VISIBLE
            loginCepsa.setOnClickListener {
                // Cache, form data, history and cookies are all wiped, and a blank page is loaded,
                // before the sign-in page opens, so a previous web session is not reused.
                webViewCepsa.visibility = View.VISIBLE
                webViewCepsa.clearCache(true);
                webViewCepsa.clearFormData();
                webViewCepsa.clearHistory();
                webViewCepsa.clearMatches();
                webViewCepsa.clearSslPreferences();
                webViewCepsa.clearView()
                webViewCepsa.loadUrl("about:blank")
                // From API 22 the asynchronous removeAllCookies plus flush is used; older devices
                // clear cookies through a CookieSyncManager sync cycle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CookieManager.getInstance().removeAllCookies(null)
                    CookieManager.getInstance().flush()
                } else {
                    val cookieSyncMngr = CookieSyncManager.createInstance(this@LoginActivity)
                    cookieSyncMngr.startSync()
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.removeAllCookie()
                    cookieManager.removeSessionCookie()
                    cookieSyncMngr.stopSync()
                    cookieSyncMngr.sync()
                }
                // JavaScript must be enabled for the evaluateJavascript call in onPageFinished to
                // return anything.
                webViewCepsa.settings.javaScriptEnabled = true
                webViewCepsa.loadUrl(PreferencesManager.serverUrl(Globals.API_TOKEN_CEPSA))
                webViewCepsa.webViewClient = object : WebViewClient() {
                    // onPageFinished can fire once for each page and redirect, so this flag keeps
                    // a second finished page from starting another login.
                    private var credentialsTaken = false

                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)

                        webViewCepsa?.evaluateJavascript(
                            "(function() { return window.azure_credentials })();"
                        ) { s ->
                            Utils.log("Tokens del login Azure")
                            if (!TextUtils.isEmpty(s)) {
                                // evaluateJavascript hands back the JSON-encoded result, so a
                                // missing window.azure_credentials arrives as the text "null" and
                                // is skipped until a later page exposes it.
                                if (s != "null" && !credentialsTaken) {
                                    try {
                                        credentialsTaken = true
                                        Utils.setUserCepsa(true)
                                        // getString throws if any of the four keys is missing; the
                                        // catch then clears the flag, so a later finished page can
                                        // try again.
                                        val jsonObj = JSONObject(s)
                                        onSuccessLogin(
                                            LoginResponse(
                                                jsonObj.getString("access_token"),
                                                jsonObj.getString("token_type"),
                                                jsonObj.getString("expires_on"),
                                                jsonObj.getString("refresh_token"),
                                                ""
                                            )

                                        )
                                    } catch (e: Exception) {
                                        credentialsTaken = false
                                        Utils.setUserCepsa(false)
                                        // An empty message makes showErrorMessage fall back to the
                                        // generic account error.
                                        showErrorMessage("")
                                    }
                                }
                            }

                        }
                    }
                }
                webViewCepsa.visibility = View.VISIBLE

            }
        } else if (Utils.isPinkoFlavor()) {

            // Uses platform!!, so this flavor throws if the intent lacked the "oblemex" extra.
            if (!TextUtils.isEmpty(platform!!.background_admin)) {
                // The admin background image is loaded over the default background only when its
                // URL is non-empty.
                CustomPicasso.get()
                    .load(platform!!.background_admin)
                    .into(background)
            }
            // The three footer texts are rewritten in place from their own HTML markup in white.
            Utils.fromHtml(tvCompilance, tvCompilance.text.toString(), R.color.white, false)
            Utils.fromHtml(
                tvSoporteVentas,
                tvSoporteVentas.text.toString(),
                R.color.white,
                false
            )
            Utils.fromHtml(tvTerminos, tvTerminos.text.toString(), R.color.white, false)
        } else if (Utils.isIberdrolaFlavor()) {
            textIberdrola.visibility = View.VISIBLE
            // This flavor hides registration and asks for the national ID in the username hint.
            registro.visibility = View.GONE
            edit_username.hint = getString(R.string.edit_user) + " (DNI-NIF)"
            val links = ArrayList<Pair<String, ClickableSpan>>()
            val recoverPasswordLink: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val myIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.shareholder-club.example/recuperar-clave")
                        )
                    startActivity(myIntent)

                }
            }
            val pair = Pair(
                "shareholder-club.example",
                recoverPasswordLink
            )
            links.add(pair)
            // The link spans are attached to textIberdrola so that tapping them opens the password
            // recovery page in a browser.
            Utils.makeLinks(textIberdrola, links)

        }


        btn_login.setOnClickListener {
            pass = edit_pass.text.toString()
            // The username is formatted before the empty check, so a value that formats to empty
            // blocks submission just like an empty field.
            name = Utils.formatUsername(edit_username.text.toString())
            // If either field is empty the tap does nothing: no dialog and no request. The !!
            // below is safe because of this check.
            if (!pass.isNullOrEmpty() && !name.isNullOrEmpty()) {
                progressDialog.show(getString(R.string.checking))
                presenterInterface?.checkCredentials(Globals.CLIENT_ID_DATA, name!!, pass!!)
            }
        }


        forgotPass.setOnClickListener {
            // One flavor sends password recovery to an external browser; the others show
            // ForgotDialog with the tag "PASS".
            if (!Utils.isIberdrolaFlavor()) {
                ForgotDialog().show(
                    supportFragmentManager, "PASS"
                )
            } else {
                val myIntent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.shareholder-club.example/recuperar-clave")
                    )
                startActivity(myIntent)
            }
        }
    }

    override fun showSuccessRegister(mensaje: String) {
        // Only reopens the progress dialog; the message parameter is not used.
        progressDialog.show(getString(R.string.checking))
    }


    override fun showErrorCheckUsername() {
        dismissDialog()
        // The safe calls tolerate a missing view, and requesting focus moves the cursor to the
        // field with the error.
        edit_username?.error = resources.getString(R.string.message_username_error)
        edit_username?.requestFocus()
    }

    override fun showErrorCheckPassword() {
        dismissDialog()
        edit_pass?.error = resources.getString(R.string.message_pass_lenght_error)
        edit_pass?.requestFocus()
    }

    /**
     * Runs after onSuccessLogin has requested the user data; it is the step that ends the
     * successful login.
     */
    override fun onSuccessGetUser(user: User) {
        this.user = user
        Utils.setUserId(user.id)
        Utils.saveUser(user.first_name, user.last_name)
        // If country2 or its language is null, the chain gives null, and that null is what
        // saveUserLanguage receives.
        val language = user.country2?.language?.locale
        Utils.saveUserLanguage(language)
        Utils.setPreferenceString(user.username, "USERNAME")

        // If purchases are set up, the username!! throws when the user has no username.
        if (OblemexApp.appPurchases != null) OblemexApp.appPurchases!!.identify(user.username!!)
        dismissDialog()

        onSuccessLoginProcess()
    }

    override fun showErrorMessage(error: String?) {
        // isEmpty is true for null and for "", so only a non-empty message is shown as given; for
        // example, showErrorMessage("") shows message_error_account.
        if (TextUtils.isEmpty(error)) {
            showError(getString(R.string.message_error_account))
        } else
            error?.let { showError(it) }
        // The password field is cleared on every error, whatever message is shown.
        edit_pass.setText("")
    }

    /**
     * The progress dialog stays open here; it is hidden only when onSuccessGetUser or an error
     * callback arrives.
     */
    override fun onSuccessLogin(loginResponse: LoginResponse) {
        Utils.saveTokens(loginResponse, true)
        Utils.setUserDemo(false)
        accountPresenterInterface?.getUserData()
        Utils.log("LoginActivity, storeFirebaseToken")
        // The device token is registered right after the tokens are saved, without waiting for the
        // user data.
        storeFirebase.storeFirebaseToken(Utils.getUIDDevice(contentResolver))


    }


    /**
     * The platform is passed on under the same "oblemex" key that onCreate reads. finish()
     * takes the login screen off the back stack.
     */
    private fun onClickRegister() {
        val myIntent = Intent(this, SignUpActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("oblemex", platform)
        myIntent.putExtras(bundle)
        startActivity(myIntent)
        finish()
    }

    /**
     * Hides the progress dialog first, so the snackbar is not left under a dialog that is still
     * showing.
     */
    private fun showError(error: String) {
        dismissDialog()
        Snackbar.make(rootLinearLayout, error, Snackbar.LENGTH_SHORT)
            .show()
    }

    private fun onSuccessLoginProcess() {

        Toast.makeText(
            this,
            resources.getString(R.string.message_login_success),
            Toast.LENGTH_SHORT
        ).show()

        Utils.saveLogin(true)
        // Hides the web sign-in view in case that route was used, before finish() closes the
        // activity.
        webViewCepsa.visibility = View.GONE
        finish()

    }

    private fun dismissDialog() {
        // hide() on the custom ProgressDialog is the only close used, so show() after hide()
        // reuses the same instance.
        progressDialog.hide()
    }

}
