/*
 * Checks the subscription checkout for a user the app treats as logged out, driving the activity
 * through its fragments against a StubServer. Choosing the monthly plan shows the login fragment.
 * Signing in or registering from there replaces it with the checkout fragment, which fills in the
 * user and the plan. One test buys without success and expects an error dialog while the activity
 * stays open. current reads whichever fragment is in the content frame, and each wait polls it
 * until the expected screen appears.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckoutActivityTest {

    /** As the demo user, picks the monthly plan, which asks for the login. */
    private static SubscriptionCheckoutActivity monthlyAsGuest(StubServer server) throws Exception {
        server.login(Globals.USERNAME_DATA, Globals.PASS_DATA);
        // The session holds the demo credentials while the saved login flag is false. Both tests
        // rely on this, since the plan tap must lead to the login fragment.
        Utils.saveLogin(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionCheckoutActivity.class)
                .putExtra("oblemex", server.get(Globals.API_PLATFORM, Platform.class));
        SubscriptionCheckoutActivity activity = Robolectric.buildActivity(SubscriptionCheckoutActivity.class, intent).setup().get();
        RecyclerView plans = activity.findViewById(R.id.subscriptions_list);
        // The list's adapter is only set once the plans have loaded.
        StubServer.waitFor(() -> plans.getAdapter() != null);
        assertEquals(2, plans.getAdapter().getItemCount());
        View monthly = StubServer.row(plans, 0);
        assertEquals("Monthly", ((TextView) monthly.findViewById(R.id.subscription_name)).getText().toString());
        monthly.performClick();
        StubServer.waitFor(() -> current(activity) instanceof LoginFragment);
        return activity;
    }

    @Test
    public void plansLoginThenAnUnpaidPurchase() throws Exception {
        try (StubServer server = new StubServer()) {
            SubscriptionCheckoutActivity activity = monthlyAsGuest(server);
            View login = current(activity).requireView();
            ((EditText) login.findViewById(R.id.edit_username)).setText("ana");
            ((EditText) login.findViewById(R.id.edit_pass)).setText("secret123");
            login.findViewById(R.id.btn_login).performClick();
            // The fragment swap comes before the user data arrives, so the wait also requires a
            // non-empty name.
            StubServer.waitFor(() -> current(activity) instanceof SubscriptionCheckoutFragment
                    && ((TextView) activity.findViewById(R.id.checkout_user_name)).getText().length() > 0);
            assertEquals("Ana García", ((TextView) activity.findViewById(R.id.checkout_user_name)).getText().toString());
            assertEquals("Monthly", ((TextView) activity.findViewById(R.id.checkout_plan_name)).getText().toString());
            // The monthly product is registered with Purchases so the subscribe button has
            // something to buy.
            Purchases.addStandInProduct("oblemex_monthly", "Monthly", "6,99 €", 6990000, "EUR");
            try {
                activity.findViewById(R.id.btn_subscribe).performClick();
                String error = activity.getString(R.string.message_purchase_error);
                StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                        && StubServer.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error));
                // A failed purchase must leave the checkout open for another try.
                assertFalse(activity.isFinishing());
            } finally {
                // Clearing in finally keeps the product from reaching other tests, even when an
                // assertion fails.
                Purchases.clearStandInProducts();
            }
        }
    }

    @Test
    public void signingUpGoesOnToTheCheckout() throws Exception {
        try (StubServer server = new StubServer()) {
            SubscriptionCheckoutActivity activity = monthlyAsGuest(server);
            current(activity).requireView().findViewById(R.id.txt_register).performClick();
            StubServer.waitFor(() -> current(activity) instanceof RegisterFragment);
            View form = current(activity).requireView();
            String[] values = {"luis", "luis@mail.example", "Luis", "Ruiz", "luis1234", "luis1234"};
            int[] ids = {R.id.regUserName, R.id.regEmail, R.id.regFirstName, R.id.regLastName, R.id.edit_pass, R.id.edit_repit_pass};
            // values and ids are parallel arrays, so values[i] goes into the field ids[i]. Both
            // password fields get the same text.
            for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
            form.findViewById(R.id.btn_register).performClick();
            // The email is filled after the fragment appears, so the wait covers both.
            StubServer.waitFor(() -> current(activity) instanceof SubscriptionCheckoutFragment
                    && ((TextView) activity.findViewById(R.id.checkout_user_email)).getText().length() > 0);
            assertEquals("Luis Ruiz", ((TextView) activity.findViewById(R.id.checkout_user_name)).getText().toString());
            assertEquals("luis@mail.example", ((TextView) activity.findViewById(R.id.checkout_user_email)).getText().toString());
            assertEquals("Monthly", ((TextView) activity.findViewById(R.id.checkout_plan_name)).getText().toString());
        }
    }

    private static Fragment current(SubscriptionCheckoutActivity activity) {
        // This may return null before the activity has placed a fragment, and then the instanceof
        // checks in the waits are simply false.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
