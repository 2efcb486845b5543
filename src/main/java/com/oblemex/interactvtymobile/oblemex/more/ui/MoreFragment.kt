/*
 * Shows the "more" menu and sends each row to a screen or to an outside app. onCreateView reads a
 * Platform from the fragment arguments into a field and inflates the layout. onResume then first
 * sets which rows are visible from login state, that platform, a global flag and the build flavor,
 * and then attaches a click listener to each row. Both steps call requireView, so they rely on
 * onCreateView having returned the view first.
 */
package com.oblemex.interactvtymobile.oblemex.more.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.MyInteractivitiesActivity
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkTvActivity
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenActivity
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.LegalWarningActivity
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountActivity
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

class MoreFragment : Fragment() {
    /**
     * Shared by both setup methods and forwarded to the opened activities under the same "oblemex"
     * key; replaced on each onCreateView call.
     */
    private var platform: Platform? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The platform arrives under the "oblemex" key and stays null when the fragment has no
        // arguments. Every row that needs it then keeps its layout visibility.
        platform = arguments?.getSerializable("oblemex") as Platform?
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * Both steps run on every resume, so coming back from another screen re-reads the login state
     * and shows the matching rows; setting a listener again replaces the earlier one on that view.
     */
    override fun onResume() {
        super.onResume()
        setupOptionsVisibility()
        setupOptionsClickEvents()
    }

    /**
     * The account, interactivities and link rows are hidden again when logged out. For the
     * contact, acr and help rows, this only ever switches them to visible. Their hidden state
     * comes from the layout.
     */
    private fun setupOptionsVisibility() {
        // Read once per pass, so every row below follows the same login answer.
        val isLogin = Utils.isLogin()

        if (isLogin) {
            // Being logged in without a platform leaves these three rows as they were, hidden
            // either by the layout or by an earlier logged-out pass.
            if (platform != null) {
                requireView().findViewById<TextView>(R.id.accountRow).visibility = TextView.VISIBLE
                requireView().findViewById<TextView>(R.id.interactivitiesRow).visibility =
                    TextView.VISIBLE
                requireView().findViewById<TextView>(R.id.linkTvRow).visibility = TextView.VISIBLE
            }

            // Login and register rows are hidden whenever logged in, with or without a platform.
            requireView().findViewById<TextView>(R.id.loginRow).visibility = TextView.GONE
            requireView().findViewById<TextView>(R.id.registerRow).visibility = TextView.GONE
        } else {
            requireView().findViewById<TextView>(R.id.accountRow).visibility = TextView.GONE
            requireView().findViewById<TextView>(R.id.interactivitiesRow).visibility = TextView.GONE
            requireView().findViewById<TextView>(R.id.linkTvRow).visibility = TextView.GONE
            requireView().findViewById<TextView>(R.id.loginRow).visibility = TextView.VISIBLE
            requireView().findViewById<TextView>(R.id.registerRow).visibility = TextView.VISIBLE
        }

        // isEmpty is true for null as well as an empty string; with a null platform, for example,
        // platform?.email_contact is null and this step is skipped.
        if (!TextUtils.isEmpty(platform?.email_contact)) {
            requireView().findViewById<TextView>(R.id.contactTextRow).visibility = TextView.VISIBLE
        }

        if (Globals.ISPLATAFORMA) {
            requireView().findViewById<TextView>(R.id.acrRow).visibility = TextView.VISIBLE
        }

        if (Utils.isCientifixFlavor()) {
            requireView().findViewById<TextView>(R.id.helpTextRow).visibility = TextView.VISIBLE
            // VISIBLE is the constant TextView inherits from View, so it applies to this ImageView
            // as well.
            requireView().findViewById<ImageView>(R.id.logoPatro).visibility = TextView.VISIBLE
        }
    }

    /**
     * Listeners go on every row, hidden ones included; a GONE row cannot be tapped, so only
     * visible rows act. Each lambda reads platform when tapped, not when it is set.
     */
    private fun setupOptionsClickEvents() {
        requireView().findViewById<TextView>(R.id.interactivitiesRow).setOnClickListener {
            startActivity(Intent(activity, MyInteractivitiesActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.linkTvRow).setOnClickListener {
            startActivity(Intent(activity, LinkTvActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.accountRow).setOnClickListener {
            val intent = Intent(activity, MyAccountActivity::class.java)
            // platform may be null here, in which case the extra is stored as null.
            intent.putExtra("oblemex", platform)
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.acrRow).setOnClickListener {
            val intent = Intent(activity, ListenActivity::class.java)
            intent.putExtra("oblemex", platform)
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.loginRow).setOnClickListener {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("oblemex", platform)
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.registerRow).setOnClickListener {
            val intent = Intent(activity, SignUpActivity::class.java)
            intent.putExtra("oblemex", platform)
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.legalTextRow).setOnClickListener {
            val intent = Intent(activity, LegalWarningActivity::class.java)
            intent.putExtra("oblemex", platform)
            startActivity(intent)
        }

        // Opens a fixed web address through whichever app handles ACTION_VIEW.
        requireView().findViewById<TextView>(R.id.helpTextRow).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://partner.example/ayuda/")
                )
            )
        }

        requireView().findViewById<TextView>(R.id.contactTextRow)
            .setOnClickListener {
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                // ACTION_SENDTO with a mailto URI targets mail apps; the address is the platform's
                // contact email, the same value that decided whether this row is shown.
                emailIntent.data = Uri.parse("mailto:${platform?.email_contact}")
                startActivity(emailIntent)
            }

        requireView().findViewById<TextView>(R.id.billingTextRow)
            .setOnClickListener {
                // Fixed address, opened the same way as the help row.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://epoch.com/")))
            }

        requireView().findViewById<TextView>(R.id.compilanceTextRow)
            .setOnClickListener {
                // Also a fixed address opened through ACTION_VIEW; it does not depend on platform
                // or login state.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://portal.platform.example/tv/channel/2257/")
                    )
                )
            }
    }
}
