/*
 * Edits the user's profile and delivery address and saves them. Fields are filled from the
 * "USUARIO" extra. On save they are checked in screen order, and the first failure gets the focus
 * and an error. The checks then become a JsonObject sent through AccountPresenter.saveUser, with
 * the save button disabled until a result arrives. With "delivery" set, the address fields are
 * also required, and the NIF too when the platform's isIs_invoice is true. On success the server's
 * user is stored through Utils.saveUser and returned under "USUARIO" with RESULT_OK.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

/**
 * Edits and saves the user's profile and delivery address ("USUARIO", "plataforma"). The saved
 * user comes back under "USUARIO" with RESULT_OK. With "delivery" (from the cart) the address is
 * required, and the NIF too when the platform issues invoices.
 */
class EditAccountActivity : AppCompatActivity(), EditAccountInterface {
    /**
     * This is set in onCreate and null before it.
     */
    private var presenterInterface: AccountPresenterInterface? = null
    /**
     * platform may be null; a null platform is treated like one that issues no invoices.
     */
    private var platform: Platform? = null
    private var delivery = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_account)
        OblemexApp.getInstance().component.inject(this)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.edit_account_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra casts to null; the fields then start empty and the user fills them in.
        val user = intent.getSerializableExtra("USUARIO") as User?
        platform = intent.getSerializableExtra("plataforma") as Platform?
        delivery = intent.getBooleanExtra("delivery", false)
        supportActionBar?.title =
            getString(if (delivery) R.string.delivery_title else R.string.account_edit)
        presenterInterface = AccountPresenter(this)

        user?.let {
            field(R.id.edit_first_name).setText(it.first_name)
            field(R.id.edit_last_name).setText(it.last_name)
            field(R.id.edit_email).setText(it.email)
            field(R.id.edit_country).setText(it.country)
            field(R.id.edit_address).setText(it.address)
            field(R.id.edit_city).setText(it.city)
            field(R.id.edit_province).setText(it.province)
            field(R.id.edit_postal_code).setText(it.postal_code)
            field(R.id.edit_nif).setText(it.nif)
        }
        // The NIF field is hidden unless the platform is present and issues invoices; a null
        // platform hides it.
        if (platform?.isIs_invoice != true)
            findViewById<TextInputLayout>(R.id.til_nif).visibility = View.GONE
        // The password is changed from the profile, not while completing a delivery address.
        findViewById<Button>(R.id.btn_change_pass).apply {
            // With delivery, the password button is hidden, so the change-password screen cannot
            // be opened from here.
            visibility = if (delivery) View.GONE else View.VISIBLE
            setOnClickListener {
                startActivity(Intent(this@EditAccountActivity, ChangePassActivity::class.java))
            }
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener { save() }
    }

    private fun field(id: Int): EditText = findViewById(id)

    /**
     * Values are trimmed before checks and sending. For example, "  Ana " is sent as "Ana", and a
     * field holding only spaces counts as empty.
     */
    private fun text(id: Int): String = field(id).text.toString().trim()

    /**
     * The first failing field gets the focus and the error.
     */
    private fun require(id: Int, message: Int): Boolean {
        // Each call checks a single field; callers stop at the first false, so only one error
        // shows at a time.
        if (text(id).isEmpty()) {
            field(id).requestFocus()
            field(id).error = getString(message)
            return false
        }
        return true
    }

    private fun save() {
        // The order of these checks sets which field gets the focus first: first name, last name,
        // then email.
        if (!require(R.id.edit_first_name, R.string.message_name_error)) return
        if (!require(R.id.edit_last_name, R.string.message_lastname_error)) return
        // The email is always checked for format, not just for being filled, whether or not
        // delivery is set.
        if (!Utils.isValidEmail(text(R.id.edit_email))) {
            field(R.id.edit_email).requestFocus()
            field(R.id.edit_email).error = getString(R.string.message_email_error)
            return
        }
        // These address fields are required only for a delivery; outside it they may be sent
        // empty.
        if (delivery) {
            for (id in intArrayOf(
                R.id.edit_country, R.id.edit_address, R.id.edit_city,
                R.id.edit_province, R.id.edit_postal_code
            )) {
                if (!require(id, R.string.message_field_required)) return
            }
            // The NIF is required only when both delivery and invoicing apply.
            if (platform?.isIs_invoice == true && !require(R.id.edit_nif, R.string.message_field_required)) return
        }

        // Every address key is sent, even as an empty string. "nif" is added only for invoicing
        // platforms and is left out otherwise.
        val fields = JsonObject()
        fields.addProperty("first_name", text(R.id.edit_first_name))
        fields.addProperty("last_name", text(R.id.edit_last_name))
        fields.addProperty("email", text(R.id.edit_email))
        fields.addProperty("country", text(R.id.edit_country))
        fields.addProperty("address", text(R.id.edit_address))
        fields.addProperty("city", text(R.id.edit_city))
        fields.addProperty("province", text(R.id.edit_province))
        fields.addProperty("postal_code", text(R.id.edit_postal_code))
        if (platform?.isIs_invoice == true) fields.addProperty("nif", text(R.id.edit_nif))
        // This is re-enabled only by onErrorSaveUser; success finishes the activity.
        findViewById<Button>(R.id.btn_save).isEnabled = false
        presenterInterface?.saveUser(fields)
    }

    override fun onSuccessSaveUser(user: User) {
        // Only the first and last names are stored locally; the whole user goes back to the
        // caller.
        Utils.saveUser(user.first_name, user.last_name)
        Utils.showToast(this, R.string.message_account_saved, false)
        setResult(Activity.RESULT_OK, Intent().putExtra("USUARIO", user))
        finish()
    }

    override fun onErrorSaveUser(message: String) {
        findViewById<Button>(R.id.btn_save).isEnabled = true
        // An empty server message is replaced with message_error_save_account.
        Snackbar.make(
            findViewById(R.id.edit_account_root),
            if (message.isEmpty()) getString(R.string.message_error_save_account) else message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
