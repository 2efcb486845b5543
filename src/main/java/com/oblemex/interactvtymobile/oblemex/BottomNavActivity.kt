/*
 * Hosts the main screen, a toolbar and a bottom navigation bar whose item selection swaps one
 * fragment into R.id.main_container. onCreate reads a Platform and a User from the launching
 * intent, colors the toolbar by build flavor, and shows the shop and cart tabs only for shop
 * platforms. It then selects the home item so that the listener opens the first fragment.
 * openFragment hands both extras to every fragment as arguments under the same keys, and initStats
 * starts statistics only when a Platform arrived.
 */
package com.oblemex.interactvtymobile.oblemex

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso
import com.oblemex.interactvtymobile.oblemex.common.StatsModule
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment
import com.oblemex.interactvtymobile.oblemex.more.ui.MoreFragment
import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragment
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragment
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

class BottomNavActivity : AppCompatActivity() {

    /**
     * Null when the intent has no "oblemex" extra. In that case the logo, the shop tabs and
     * statistics are all skipped, and fragments receive a null argument.
     */
    private var platformData: Platform? = null
    var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_nav_activity)

        setSupportActionBar(findViewById<MaterialToolbar>(R.id.appBarLayout))

        // Two flavor checks give the toolbar the accent color; every other flavor gets the
        // background color.
        if (Utils.isFundacionRealMadridFlavor() || Utils.isSevillaFlavor()) {
            findViewById<MaterialToolbar>(R.id.appBarLayout).setBackgroundColor(resources.getColor(R.color.colorAccent))
        } else {
            findViewById<MaterialToolbar>(R.id.appBarLayout).setBackgroundColor(resources.getColor(R.color.colorBackground))
        }

        if (Utils.isCuadernoAgrario()) findViewById<RelativeLayout>(R.id.feder).visibility = View.VISIBLE


        // The cast to a nullable type turns a missing extra into null. An extra of another type
        // would still fail the cast.
        platformData = intent.getSerializableExtra("oblemex") as Platform?
        platformData?.let {
            if (it.logo_mono.isNotEmpty())
                CustomPicasso.get().load(it.logo_mono).into(findViewById<ImageView>(R.id.toolbarLogo))
            // This code only turns the two items on. For a non-shop platform they keep whatever
            // visibility the menu resource gives them.
            if (it.is_shop) {
                findViewById<BottomNavigationView>(R.id.botom_nav_view).menu.findItem(R.id.navigation_cart).isVisible = true
                findViewById<BottomNavigationView>(R.id.botom_nav_view).menu.findItem(R.id.navigation_shop).isVisible = true
            }

        }

        // Read before the home item is selected below, so the first openFragment call already
        // carries the user.
        user = intent.getSerializableExtra("USUARIO") as User?
        findViewById<BottomNavigationView>(R.id.botom_nav_view).setOnItemSelectedListener() { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    openFragment(HomeFragment())
                }
                R.id.navigation_shop -> {
                    openFragment(ShopFragment())
                }
                R.id.navigation_search -> {
                    openFragment(SearchFragment())
                }
                R.id.navigation_cart -> {
                    openFragment(CartFragment())
                }
                R.id.navigation_more -> {
                    openFragment(MoreFragment())
                }
                else -> {

                }
            }
            // Returning true for every id, unknown ones included, marks the tapped item as
            // selected.
            true
        }
        // Setting the selected item fires the listener above, so this line is what opens
        // HomeFragment on first display. It must run after the listener is attached.
        findViewById<BottomNavigationView>(R.id.botom_nav_view).selectedItemId = R.id.navigation_home
        initStats()
    }

    /**
     * Each call builds a new fragment with a fresh argument bundle. replace removes the fragment
     * already in the container, and nothing is added to the back stack, so Back does not return to
     * the previous tab.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putSerializable("oblemex", platformData)
        bundle.putSerializable("USUARIO", user)
        // Arguments are set before commit, so the fragment has them when it is attached.
        fragment.arguments = bundle
        transaction.replace(R.id.main_container, fragment)
        transaction.commit()
    }

    /**
     * Statistics need the platform; without one, neither the init nor the intro view event is
     * sent.
     */
    private fun initStats() {
        if (platformData != null) {
            StatsModule.initStats(platformData!!)
            StatsModule.sendView(Globals.STATS_Intro)
        }
    }
}
