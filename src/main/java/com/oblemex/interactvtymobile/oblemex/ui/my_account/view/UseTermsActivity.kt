/*
 * Displays a web page whose address arrives in the intent, under a toolbar whose up arrow leaves
 * the screen. The page loads only after the content view, the app component injection and the
 * toolbar are set up.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R

/**
 * Shows the platform's terms page, the "url" extra, in a WebView; links open in the same view.
 */
class UseTermsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_terms)
        OblemexApp.getInstance().component.inject(this)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.use_terms_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.use_terms)

        val webView = findViewById<WebView>(R.id.use_terms_webview)
        webView.webViewClient = WebViewClient()
        // With no "url" extra nothing is loaded and the view stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes back instead of navigating to a parent screen, and the item is still
        // passed to the superclass for the return value.
        if (item.itemId == android.R.id.home) super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
