/*
 * Shows a legal-texts menu for the Platform passed in the "oblemex" extra, with one row for each
 * non-empty text field and a tap handler that opens the screen for that text. The privacy,
 * cookies, legal warning, legal texts and compliance rows all open LegalTextsActivity. They pass
 * the text under "legalTexts" and a localized title under "titleLegalTexts". The terms row instead
 * hands terms_url to UseTermsActivity under "url". A billing row does not depend on the platform
 * and is decided only by a flavor check in Utils.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

/**
 * Rows are only ever switched to VISIBLE here, and nothing in this activity hides a row again.
 */
class LegalWarningActivity : AppCompatActivity() {
        /**
         * The click lambdas read this field when tapped, not when they are built, so each row
         * opens whatever the field holds at that moment.
         */
        private var platform: Platform? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_legal_warning)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.action_legal_texts)
            // Without the "oblemex" extra the platform is null, every platform?.field is null,
            // and TextUtils.isEmpty(null) is true, so none of the platform rows is shown.
            platform = intent.getSerializableExtra("oblemex") as Platform?

            if (!TextUtils.isEmpty(platform?.privacy_policy)) {
                // TextUtils.isEmpty is true for "" as well as null, so a field that is present but
                // blank also keeps its row hidden.
                findViewById<LinearLayout>(R.id.btn_privacity).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_privacity).setOnClickListener {
                    val bundle = Bundle()
                    // The text travels as a Serializable extra, paired with a title from string
                    // resources, so LegalTextsActivity receives both the body and its heading.
                    bundle.putSerializable("legalTexts", platform?.privacy_policy)
                    bundle.putSerializable("titleLegalTexts", getString(R.string.privacy_policy))
                    val intent = Intent(this, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            // This row is the only platform row that passes a URL rather than text, and it targets
            // UseTermsActivity instead of LegalTextsActivity.
            if (!TextUtils.isEmpty(platform?.terms_url)) {
                findViewById<LinearLayout>(R.id.btn_privacity_url).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_privacity_url).setOnClickListener {
                    val intent = Intent(this, UseTermsActivity::class.java)
                    intent.putExtra("url", platform?.terms_url)
                    startActivity(intent)
                }
            }
            if (!TextUtils.isEmpty(platform?.cookies_policy)) {
                findViewById<LinearLayout>(R.id.btn_cookies).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_cookies).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("legalTexts", platform?.cookies_policy)
                    bundle.putSerializable("titleLegalTexts", getString(R.string.cookies_policy))
                    val intent = Intent(this, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            // Same pattern as the rows above: the legal_warning text is paired with the
            // terms_conditions title string.
            if (!TextUtils.isEmpty(platform?.legal_warning)) {
                findViewById<LinearLayout>(R.id.btn_terms).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_terms).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("legalTexts", platform?.legal_warning)
                    bundle.putSerializable("titleLegalTexts", getString(R.string.terms_conditions))
                    val intent = Intent(this, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

            if (!TextUtils.isEmpty(platform?.legal_texts)) {
                findViewById<LinearLayout>(R.id.btn_legal_text).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_legal_text).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("legalTexts", platform?.legal_texts)
                    bundle.putSerializable("titleLegalTexts", getString(R.string.legal_texts))
                    val intent = Intent(this, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

            // This row depends only on the build flavor, so it can appear even when no Platform
            // extra was supplied.
            if (Utils.isPinkoFlavor()) {
                findViewById<LinearLayout>(R.id.btn_billing).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_billing).setOnClickListener {
                    // This hands an external web address to whichever installed app handles
                    // ACTION_VIEW, instead of showing it inside this app.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://epoch.com/")))
                }
            }

            if (!TextUtils.isEmpty(platform?.compliance)) {
                findViewById<LinearLayout>(R.id.btn_compliance).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_compliance).setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("legalTexts", platform?.compliance)
                    bundle.putSerializable("titleLegalTexts", getString(R.string.requirements_compliance))
                    val intent = Intent(this, LegalTextsActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            // The toolbar's up arrow acts as back, and the call then still falls through to the
            // default handling for its return value.
            if (item.itemId == android.R.id.home) super.onBackPressed()
            return super.onOptionsItemSelected(item)
        }
    }
