/*
 * Tests of LegalWarningActivity, whose rows open the platform's legal texts. The first test
 * reaches it from the More tab of BottomNavActivity. It then opens the cookies text in
 * LegalTextsActivity and the terms page in UseTermsActivity's WebView. The second test builds the
 * screen straight from a Platform parsed with Gson and checks that rows whose text is empty or
 * absent are GONE.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegalWarningActivityTest {

    @Test
    public void rowsOpenTheTextsAndTheTermsPage() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login(Globals.USERNAME_DATA, Globals.PASS_DATA);
            // Logs in with the shared credentials in Globals, then stores the login flag as false.
            Utils.saveLogin(false);
            BottomNavActivity home = server.openTab(R.id.navigation_more, "API");
            home.findViewById(R.id.legalTextRow).performClick();
            LegalWarningActivity legal = StubServer.next(home, LegalWarningActivity.class);
            legal.findViewById(R.id.btn_cookies).performClick();
            LegalTextsActivity text = StubServer.next(legal, LegalTextsActivity.class);
            // The texts screen takes the row's string resource as its title and shows the server's
            // cookies text as its body.
            assertEquals(legal.getString(R.string.cookies_policy), text.getSupportActionBar().getTitle());
            assertTrue(((TextView) text.findViewById(R.id.legal_texts_text)).getText().toString().startsWith("Cookies policy."));
            legal.findViewById(R.id.btn_privacity_url).performClick();
            UseTermsActivity terms = StubServer.next(legal, UseTermsActivity.class);
            // The URL the WebView last loaded is the server's address plus "legal/terms/".
            assertEquals(server.url + "legal/terms/", shadowOf((WebView) terms.findViewById(R.id.use_terms_webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void emptyTextsHaveNoRow() {
        // Only privacy_policy has text: cookies_policy is empty and the other fields are absent,
        // so every row but the privacy one must be GONE.
        Platform platform = new Gson().fromJson("{\"privacy_policy\":\"P\",\"cookies_policy\":\"\"}", Platform.class);
        LegalWarningActivity legal = Robolectric.buildActivity(LegalWarningActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LegalWarningActivity.class).putExtra("oblemex", platform)).setup().get();
        assertEquals(View.VISIBLE, legal.findViewById(R.id.btn_privacity).getVisibility());
        for (int row : new int[]{R.id.btn_cookies, R.id.btn_privacity_url, R.id.btn_terms, R.id.btn_legal_text, R.id.btn_compliance})
            assertEquals(View.GONE, legal.findViewById(row).getVisibility());
    }
}
