/*
 * Runs the whole subscription flow in one content frame. On first creation only, onCreate reads
 * the platform and user extras and shows the plans list. Later screens go through show, which adds
 * each one to the back stack. A chosen plan is stored in selectedSubscription; it opens the
 * checkout at once when the user is logged in, and the login fragment otherwise. onSuccessLogin
 * then removes the login screen and opens the checkout of the stored plan.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Subscription flow ("oblemex" = Platform, "USUARIO" = User, both optional): the plans, then the
 * checkout of the chosen one. A user who is not logged in logs in first (LoginFragment), and the
 * checkout follows once the user is loaded.
 */
public class SubscriptionCheckoutActivity extends AppCompatActivity implements LoginFragment.OnLoginInteractionListener,
        ShowSuscriptionFragment.OnSubscriptionSelectedListener {

    /**
     * Kept so the login fragment can be built for the same platform.
     */
    private Platform platform;
    /**
     * Written by onSubscriptionSelected and read by onSuccessLogin. It is held only in memory, and
     * the checkout opens after login only while it is non-null.
     */
    private Subscription selectedSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_checkout);
        OblemexApp.getInstance().getComponent().inject(this);
        setSupportActionBar(findViewById(R.id.subscription_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.account_subscriptions));
        }

        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        User user = (User) getIntent().getSerializableExtra("USUARIO");
        // On recreation the fragment manager restores the current screen itself. Replacing here
        // again would swap that screen for a fresh plans list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, ShowSuscriptionFragment.newInstance(platform, user))
                    .commit();
        }
    }

    @Override
    public void onSubscriptionSelected(Subscription subscription) {
        selectedSubscription = subscription;
        // The login state comes from stored preferences, not from the user extra.
        if (Utils.isLogin())
            show(SubscriptionCheckoutFragment.newInstance(subscription));
        else
            show(LoginFragment.newInstance(platform));
    }

    /**
     * Called by LoginFragment once the logged-in user is loaded: the login leaves the back stack
     * and the checkout of the chosen plan opens.
     */
    @Override
    public void onSuccessLogin(User user) {
        // Removes the login transaction that show pushed, which brings back the plans list. The
        // checkout is then pushed over the list, so Back from the checkout returns to the plans.
        getSupportFragmentManager().popBackStack();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(getString(R.string.account_subscriptions));
        if (selectedSubscription != null)
            show(SubscriptionCheckoutFragment.newInstance(selectedSubscription));
    }

    /**
     * Each call replaces the frame and records the transaction, so Back returns to the previous
     * screen.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back: it pops the last screen, or closes the activity
        // when the back stack is empty.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
