/*
 * Shows one legal text. The toolbar title comes from the "titleLegalTexts" extra, and the body is
 * the "legalTexts" extra rendered through Utils.fromHtml. Missing extras become empty strings, so
 * the screen opens blank rather than failing.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

/**
 * Shows one legal text: the title from "titleLegalTexts" in the toolbar and the (HTML) text from
 * "legalTexts".
 */
class LegalTextsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal_texts)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.legal_texts_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing title extra gives an empty title instead of the app name.
        supportActionBar?.title = intent.getStringExtra("titleLegalTexts") ?: ""

        // The text is rendered with colorAccent and false as passed here; a missing extra renders
        // an empty string.
        Utils.fromHtml(
            findViewById<TextView>(R.id.legal_texts_text),
            intent.getStringExtra("legalTexts") ?: "",
            R.color.colorAccent,
            false
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like the back key.
        if (item.itemId == android.R.id.home) super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
