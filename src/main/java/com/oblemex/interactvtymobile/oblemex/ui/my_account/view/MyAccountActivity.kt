/*
 * Account screen that asks AccountPresenter for the current user, shows the user's name and the
 * app version when the presenter calls back, and routes taps to edit, subscription, devices,
 * payment and logout flows. The Platform from the "oblemex" extra decides which subscription and
 * payment rows are visible. The loaded User is kept in usuario and forwarded to child screens, so
 * a tap made before the data arrives forwards null. A successful edit returns through
 * onActivityResult under RESULT_SAVED_USER and is redrawn through the same getUserData path.
 * Logout is confirmed in a dialog and sent to the presenter; on success it clears stored login
 * state, resets purchases, deletes the Firebase token on a worker thread and restarts the task.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.iid.FirebaseInstanceId
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.StatsModule
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import java.io.Serializable

/**
 * The presenter reports back through the MyAccountInterface overrides here: getUserData,
 * getUserDataError, onSuccessLogout and onErrorLogout.
 */
class MyAccountActivity : AppCompatActivity(), MyAccountInterface {
    /**
     * Built in onCreate with this activity as its view; every call goes through ?. and is skipped
     * if the presenter is absent.
     */
    private var presenterInterface : AccountPresenterInterface? = null
    private var platform : Platform? = null
    /**
     * Stays null until the first non-null user arrives, and getUserDataError relies on that to
     * decide whether to show its message.
     */
    private var usuario : User? = null
    /**
     * Used as the request code when starting EditAccountActivity, and matched again in
     * onActivityResult.
     */
    val RESULT_SAVED_USER = 10220

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_my_account)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.appBarLayout))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        platform = intent.getSerializableExtra("oblemex") as Platform?
        OblemexApp.getInstance().component.inject(this)
        presenterInterface = AccountPresenter(this)

        // In platform mode the spinner is tinted with the "color1" preference; otherwise it is
        // tinted with the accent colour only below Lollipop, and left as it is on newer versions.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable,
                Utils.getPreferencesString("color1")
            )
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Utils.setColorFilter(
                    findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable,
                    resources.getColor(R.color.colorAccent)
                )
            }
        }

        // The spinner stays visible until getUserData receives a user or getUserDataError runs
        // with no user loaded.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // Copying the mutable field into a local val lets Kotlin smart-cast it to non-null in the
        // else branch.
        val platform = this.platform
        if (platform == null) {
            findViewById<LinearLayout>(R.id.btn_suscription).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btn_my_pays).visibility = View.GONE
        } else {
            if (platform.is_subscriptions) {
                findViewById<LinearLayout>(R.id.btn_suscription).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.btn_suscription).visibility = View.GONE
            }
            // The payments row is hidden when the platform has neither subscriptions nor a shop.
            // For example, is_subscriptions=false and is_shop=true shows it, except in the flavor
            // checked just below.
            if (!platform.is_subscriptions && !platform.is_shop) {
                findViewById<LinearLayout>(R.id.btn_my_pays).visibility = View.GONE
            } else {
                if (Utils.isPinkoFlavor()) {
                    findViewById<LinearLayout>(R.id.btn_my_pays).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.btn_my_pays).visibility = View.VISIBLE
                }
            }
        }

        // Only the visibility changes here, because the click listener below is still attached.
        if (Utils.isIberdrolaFlavor())
            findViewById<LinearLayout>(R.id.btn_edit).visibility = View.GONE

        findViewById<LinearLayout>(R.id.btn_edit).setOnClickListener { showEditAccountActivity() }
        findViewById<LinearLayout>(R.id.btn_suscription).setOnClickListener { showSubscriptionsActivity() }
        findViewById<LinearLayout>(R.id.btn_my_devices).setOnClickListener { showDevicesActivity() }
        findViewById<LinearLayout>(R.id.btn_logout).setOnClickListener {
            showAlertLogout()
        }

        findViewById<LinearLayout>(R.id.btn_my_pays).setOnClickListener { showCreditCardsActivity() }

        // Asynchronous: the answer arrives later through getUserData or getUserDataError, after
        // all listeners are already attached.
        presenterInterface?.getUserData()
        StatsModule.sendView(Globals.STATS_RootSettings)
    }

    override fun onStart() {
        super.onStart()
        StatsModule.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        StatsModule.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun getUserData(user: User?) {
        // A null user is ignored entirely, so the spinner keeps spinning and no error message
        // appears.
        user?.let {
            usuario = it
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.message_account).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.user_name).text = String.format(
                "%s %s",
                it.first_name, it.last_name
            )
            // If the package lookup fails, pinfo stays null and %s prints it as "null", giving a
            // line like "Version null".
            var pinfo: PackageInfo? = null
            try {
                pinfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            findViewById<TextView>(R.id.version).text = String.format("%s %s", getString(R.string.version), pinfo?.versionName)
        }
    }

    override fun getUserDataError() {
        // An error is shown only if nothing was loaded before; once a user is on screen, a later
        // failure leaves the screen unchanged.
        if (usuario == null) {
            findViewById<RelativeLayout>(R.id.message_account).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }
    }

    /**
     * Stored credentials, language and token preferences are all cleared before the new task
     * starts, so the restarted entry screen sees a logged-out state.
     */
    override fun onSuccessLogout() {
        Utils.setUserCepsa(false)
        Utils.saveUser("", "")
        Utils.saveLogin(false)
        Utils.saveUserLanguage(null)
        Utils.removePreference("USERNAME")
        Utils.removePreference("TOKENACCES")
        // appPurchases is nullable, so the reset is skipped when it was never set up.
        OblemexApp.appPurchases?.reset()
        logoutFromFirebase()
        val intent = if (Globals.ISPLATAFORMA) {
            Intent(this, PlatformsActivity::class.java)
        } else {
            Intent(this, SplashActivity::class.java)
        }
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so back
        // cannot return to this account screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onErrorLogout() {
        Utils.showToast(this, R.string.error_logout, true)
    }

    private fun showAlertLogout() {
        val builder =
            MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
        builder.setPositiveButton(
            resources.getString(R.string.yes)
        ) { _, _ ->
            presenterInterface?.logout(Utils.getUIDDevice(contentResolver))
        }
        builder.setNegativeButton(
            resources.getString(R.string.no)
        ) { _, _ ->
            Utils.log("MyAccountActivity, no logout")
        }
        builder.setTitle(
            resources.getString(R.string.action_logout_message)
        )
        builder.show()
    }

    private fun logoutFromFirebase() {
        // First fetches the instance ID result asynchronously, then runs both deletions on a new
        // thread, because these FirebaseInstanceId calls block; any failure is only logged.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            Thread {
                try {
                    FirebaseInstanceId.getInstance().deleteToken(instanceIdResult.token, "FCM")
                    FirebaseInstanceId.getInstance().deleteInstanceId()
                } catch (ex: Exception) {
                    Utils.log("MyAccountActivity, error logout of Firebase", ex)
                }
            }.start()
        }
    }

    /*
        Lanza la ventana que despliega todos los dispositivos que han accedido a la
        cuenta del usuario
     */

    private fun showDevicesActivity() {
        val bundle =
            Bundle()
        // If tapped before the user has loaded, this forwards null.
        bundle.putSerializable("USUARIO", usuario)
        val intent =
            Intent(this, MyDevicesActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun showUseTermsActivity() {
        val intent = Intent(this, UseTermsActivity::class.java)
        intent.putExtra("url", platform?.terms_url)
        startActivity(intent)
    }

    private fun showEditAccountActivity() {
        val bundle = Bundle()
        bundle.putSerializable("USUARIO", usuario)
        bundle.putSerializable("plataforma", platform)
        val intent = Intent(this, EditAccountActivity::class.java)
        intent.putExtras(bundle)
        // Started for a result so that a saved user can come back under RESULT_SAVED_USER.
        startActivityForResult(intent, RESULT_SAVED_USER)
    }

    private fun showSubscriptionsActivity() {
        val bundle = Bundle()
        bundle.putSerializable("oblemex", platform)
        bundle.putSerializable("USUARIO", usuario)
        val intent = Intent(this, SubscriptionCheckoutActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun showCreditCardsActivity() {
        val intent =
            Intent(this, SelectCreditCardActivity::class.java)
        // The user id is passed as a nullable Serializable, so it is null when no user has loaded
        // yet.
        intent.putExtra("id", usuario?.id as Serializable?)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen changes only when the request code matches, the result is RESULT_OK and a
        // "USUARIO" extra is present; getUserData then redraws the name and hides the spinner and
        // the message.
        if (requestCode == RESULT_SAVED_USER && resultCode == Activity.RESULT_OK) data?.let { innerData ->
            if (innerData.hasExtra("USUARIO")) {
                val user = innerData.getSerializableExtra("USUARIO") as User
                usuario = user
                getUserData(user)
            }
        }
    }
}
