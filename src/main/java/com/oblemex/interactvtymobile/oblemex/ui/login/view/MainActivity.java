package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;

/**
 * Legacy host of the @Deprecated fragments (LoginFragment, RegisterFragment, LinkFragment,
 * InteractivitiesFragment, OldShopFragment): a toolbar whose title the fragments set, and the
 * content_frame container they replace. Nothing in the app starts it.
 */
@Deprecated
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LoginFragment.OnLoginInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.main_toolbar));
        OblemexApp.getInstance().getComponent().inject(this);
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * The cart item (also forwarded by OldShopFragment's menu) opens the cart in content_frame.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new OldCartFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * LoginFragment reports the logged-in user only to the subscription checkout; this host keeps
     * the login state that LoginFragment saves.
     */
    @Override
    public void onSuccessLogin(User user) {
    }
}
