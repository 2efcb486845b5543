/*
 * Lets the user change the password. The current, new and repeated new values are checked locally.
 * Only when all checks pass does the request go out through an AccountPresenter built for this
 * screen. The save button stays disabled while the request is pending. Success shows a toast and
 * closes the screen. An error re-enables saving, clears the current password and shows the server
 * message or a generic text.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

/**
 * Changes the account password: the current one, and the new one typed twice.
 */
class ChangePassActivity : AppCompatActivity(), ChangePassInterface {
    /**
     * This is set in onCreate; before that, the ?. calls below would do nothing.
     */
    private var presenterInterface: AccountPresenterInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pass)
        OblemexApp.getInstance().component.inject(this)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.change_pass_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_change_pass)
        // Built with this screen as a ChangePassInterface, so only the password callbacks reach
        // it.
        presenterInterface = AccountPresenter(this)
        findViewById<Button>(R.id.btn_change_pass_save).setOnClickListener { change() }
    }

    private fun change() {
        val old = findViewById<EditText>(R.id.edit_old_pass)
        val new = findViewById<EditText>(R.id.edit_new_pass)
        val repeat = findViewById<EditText>(R.id.edit_repeat_new_pass)
        // The first failing check wins. With the current field empty and the new ones mismatched,
        // only the current field shows an error.
        when {
            old.text.isEmpty() -> {
                old.requestFocus()
                old.error = getString(R.string.message_pass_empty)
            }
            new.text.isEmpty() -> {
                new.requestFocus()
                new.error = getString(R.string.message_pass_empty)
            }
            // The Editables are compared as strings. When the two differ, both new fields are
            // cleared, so the user types them again together.
            new.text.toString() != repeat.text.toString() -> {
                new.requestFocus()
                new.error = getString(R.string.message_pass_error)
                new.setText("")
                repeat.setText("")
            }
            else -> {
                // Disabling stops a second request while one is pending; only
                // onErrorChangePassword turns the button back on, and success closes the screen.
                findViewById<Button>(R.id.btn_change_pass_save).isEnabled = false
                presenterInterface?.changePassword(old.text.toString(), new.text.toString())
            }
        }
    }

    override fun onSuccessChangePassword() {
        Utils.showToast(this, R.string.message_change_pass_success, false)
        finish()
    }

    /**
     * The new password stays typed and only the current one is cleared. An empty server message
     * falls back to message_change_pass_error.
     */
    override fun onErrorChangePassword(message: String) {
        findViewById<Button>(R.id.btn_change_pass_save).isEnabled = true
        findViewById<EditText>(R.id.edit_old_pass).setText("")
        Snackbar.make(
            findViewById(R.id.change_pass_root),
            if (message.isEmpty()) getString(R.string.message_change_pass_error) else message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back key.
        if (item.itemId == android.R.id.home) super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
