/*
 * Robolectric tests open BottomNavActivity with a platform whose is_shop flag differs between the
 * tests. They check that the home fragment fills the main container, and that the shop and cart
 * tabs show only for a shop platform. Each test runs inside a StubServer so the app talks to a
 * freshly started stub API.
 */
package com.oblemex.interactvtymobile.oblemex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BottomNavActivityTest {

    /**
     * Builds the Platform with Gson from JSON, as the API would deliver it; shop is concatenated
     * as true or false. setup() drives the activity through create, start and resume, so menus and
     * fragments exist before the assertions.
     */
    private BottomNavActivity start(boolean shop) throws Exception {
        Platform platform = new Gson().fromJson("{\"name\":\"TV\",\"logo_mono\":\"\",\"is_shop\":" + shop + "}", Platform.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomNavActivity.class)
                .putExtra("oblemex", platform);
        ActivityController<BottomNavActivity> controller = Robolectric.buildActivity(BottomNavActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void opensHomeAndShowsShopTabsForAShopPlatform() throws Exception {
        // Constructing the server sets the oblemex.server setting and runs startHost. Closing it
        // at the end of the block destroys the server process.
        try (StubServer server = new StubServer()) {
            BottomNavActivity activity = start(true);
            BottomNavigationView nav = activity.findViewById(R.id.botom_nav_view);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
            assertTrue(nav.getMenu().findItem(R.id.navigation_shop).isVisible());
            assertTrue(nav.getMenu().findItem(R.id.navigation_cart).isVisible());
        }
    }

    @Test
    public void hidesShopTabsWithoutShop() throws Exception {
        try (StubServer server = new StubServer()) {
            BottomNavigationView nav = start(false).findViewById(R.id.botom_nav_view);
            assertFalse(nav.getMenu().findItem(R.id.navigation_shop).isVisible());
            assertFalse(nav.getMenu().findItem(R.id.navigation_cart).isVisible());
        }
    }
}
