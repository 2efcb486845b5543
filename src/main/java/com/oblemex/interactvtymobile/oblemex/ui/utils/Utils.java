/*
 * Static helpers shared across the screens. They cover debug logging and connectivity, the API URL
 * and auth header, preference and session access, and UI helpers for tints, toasts, links and
 * menus. They also cover a Cast popup, text and date parsing, mapping Api2Cart products to the
 * app's Product model, and checks of the build flavour. The only field is the log tag, and the
 * private constructor keeps the class from being instantiated.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.oblemex.interactvtymobile.oblemex.BuildConfig;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.FeatureValue;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.OptionItemApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductOptionApi2Cart;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens. Preferences and session state go through
 * common.PreferencesManager (the "OBLEMEX" preferences file).
 */
public class Utils {

    /**
     * The tag for every message written by log.
     */
    private static final String TAG = "Oblemex";

    private Utils() {
    }

    // ---- Logging and network ----

    public static void log(String message) {
        // Logs only in debug builds. String.valueOf turns a null message into "null", because Log
        // rejects a null message.
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(message));
    }

    public static void log(String message, Throwable throwable) {
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(message), throwable);
    }

    /**
     * Gives false when there is no ConnectivityManager or no active network, and otherwise reports
     * whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // ---- API and auth ----

    /**
     * Absolute API URL: the API base (which ends in "/") followed by the relative path.
     */
    public static String getUrlApi(String path, boolean b) {
        return PreferencesManager.Companion.getApiUrlBase() + path;
    }

    /**
     * "<token type> <access token>" for the Authorization header.
     */
    public static String getAuthHeaderToken() {
        return PreferencesManager.Companion.getAuthHeaderToken();
    }

    public static String getUIDDevice(ContentResolver contentResolver) {
        // ANDROID_ID comes from the secure settings. On Android 8 and later its value differs for
        // each app signing key and user.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    // ---- Preferences ----

    public static String getPreferencesString(String key) {
        return PreferencesManager.Companion.getString(key);
    }

    public static String getPreferencesString(String key, String defaultValue) {
        return PreferencesManager.Companion.getString(key, defaultValue);
    }

    /**
     * The argument order is value then key, the reverse of the putString call it makes.
     */
    public static void setPreferenceString(String value, String key) {
        PreferencesManager.Companion.putString(key, value);
    }

    public static boolean getPreferenceBoolean(String key) {
        return PreferencesManager.Companion.getBoolean(key);
    }

    /**
     * The same value-then-key order as setPreferenceString.
     */
    public static void setPreferenceBoolean(boolean value, String key) {
        PreferencesManager.Companion.putBoolean(key, value);
    }

    public static void removePreference(String key) {
        PreferencesManager.Companion.remove(key);
    }

    // ---- Session state ----

    public static boolean isLogin() {
        return PreferencesManager.Companion.isUserLogged();
    }

    /**
     * true and false map to two separate PreferencesManager calls, not to one stored boolean.
     */
    public static void saveLogin(boolean isLogin) {
        if (isLogin) {
            PreferencesManager.Companion.setUserIsLogged();
        } else {
            PreferencesManager.Companion.setUserIsNotLogged();
        }
    }

    /**
     * Returns the string that setTokens gives back, unchanged.
     */
    public static String saveTokens(LoginResponse loginResponse, boolean isLogin) {
        return PreferencesManager.Companion.setTokens(loginResponse, isLogin);
    }

    public static void saveUser(String firstName, String lastName) {
        PreferencesManager.Companion.setUserName(firstName, lastName);
    }

    /**
     * A null language removes the stored one.
     */
    public static void saveUserLanguage(String language) {
        // Shares the "LANGUAGE" key with getLanguageUser.
        PreferencesManager.Companion.putString("LANGUAGE", language);
    }

    public static String getLanguageUser() {
        return PreferencesManager.Companion.getString("LANGUAGE");
    }

    public static void setUserId(int id) {
        // Shares the "USERID" key with getUserId.
        PreferencesManager.Companion.putInt("USERID", id);
    }

    public static int getUserId() {
        return PreferencesManager.Companion.getInt("USERID");
    }

    public static void setUserCepsa(boolean isCepsa) {
        PreferencesManager.Companion.setUserCepsa(isCepsa);
    }

    public static void setUserDemo(boolean isDemo) {
        if (isDemo) {
            PreferencesManager.Companion.setUserIsDemo();
        } else {
            PreferencesManager.Companion.setUserIsNotDemo();
        }
    }

    public static Location getLocation() {
        return PreferencesManager.Companion.getLocation();
    }

    // ---- UI helpers ----

    /**
     * Tints a drawable (spinners) with a colour given as "#RRGGBB" / "#AARRGGBB".
     */
    public static void setColorFilter(Drawable drawable, String hexColor) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read as a colour.
        setColorFilter(drawable, Color.parseColor(hexColor));
    }

    public static void setColorFilter(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colour, so the whole shape is painted
        // in the given colour.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void showToast(Context context, @StringRes int message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the HTML text with working links in the given link colour; the links are underlined
     * only when underline is true.
     */
    public static void fromHtml(TextView textView, String html, @ColorRes int linkColor, boolean underline) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android 7 and later, the legacy mode gives the same result as the one-argument
            // call used on older versions.
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        // Copies the result into a SpannableString so its spans can be removed and replaced.
        SpannableString text = new SpannableString(spanned);
        if (!underline) {
            // Replaces each URLSpan with a URLSpanNoUnderline that has the same URL and range, so
            // the link keeps working but loses its underline.
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
            }
        }
        textView.setText(text);
        // linkColor is a colour resource id, resolved through the view's context.
        textView.setLinkTextColor(ContextCompat.getColor(textView.getContext(), linkColor));
        // Without this movement method, taps would not reach the link spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes each given piece of the view's text a link that runs its ClickableSpan.
     */
    public static void makeLinks(TextView textView, List<Pair<String, ClickableSpan>> links) {
        // Spans are added to a copy of the current text, so any spans it already has are kept.
        SpannableString spannableString = new SpannableString(textView.getText());
        String text = textView.getText().toString();
        for (Pair<String, ClickableSpan> link : links) {
            // Only the first occurrence of each phrase becomes a link, and a phrase that is not in
            // the text is skipped. In "Terms and Terms", only the first "Terms" is linked.
            int start = text.indexOf(link.first);
            if (start >= 0) {
                spannableString.setSpan(link.second, start, start + link.first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public static void tintMenuIcons(Context context, Menu menu, @ColorRes int color) {
        int tint = ContextCompat.getColor(context, color);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate gives this icon its own state. Without it, the tint could also reach
                // other drawables loaded from the same resource.
                icon.mutate();
                // SRC_ATOP paints the colour only over the icon's visible pixels.
                icon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public static boolean isOrientationPortrait(Context context) {
        // Landscape, square and undefined orientations all count as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Popup on the play button while casting: "play now" loads the media on the Cast receiver and
     * starts it.
     */
    public static void showQueuePopup(Context context, View view, MediaInfo mediaInfo) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenu().add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.action_play_now);
        popup.setOnMenuItemClickListener(item -> {
            // The session is read when the item is tapped. If no session exists by then, the tap
            // is not handled.
            CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
            if (castSession == null) return false;
            // Starts playback at once, from position 0.
            castSession.getRemoteMediaClient().load(mediaInfo, true, 0);
            return true;
        });
        popup.show();
    }

    // ---- Text and data ----

    public static String formatUsername(String username) {
        // Removes only leading and trailing whitespace.
        return username.trim();
    }

    public static boolean isValidEmail(String email) {
        // A null or empty address fails before the pattern runs. matches() requires the whole
        // string to fit Android's email pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Price in the platform's currency (ISO 4217 code in the "currency" preference, USD by
     * default), formatted for the device locale.
     */
    public static String convertCurrency(double price) {
        // The locale decides the symbol position and separators, and the preference decides the
        // currency. For example, 1234.5 with "EUR" under a US locale gives "€1,234.50".
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 currency code.
        format.setCurrency(Currency.getInstance(getPreferencesString("currency", "USD")));
        return format.format(price);
    }

    /**
     * Parses an ISO 8601 date-time ("2021-05-04T10:20:30.123456Z", "...+02:00", or a plain date).
     * Gives null when the text is missing or not a date.
     */
    public static Date parseIsoStringToDate(String isoDate) {
        if (isoDate == null) return null;
        // Drops the fractional seconds, so "T10:20:30.123Z" becomes "T10:20:30Z".
        String text = isoDate.trim().replaceFirst("\\.\\d+", "");
        // SimpleDateFormat's Z pattern reads RFC 822 offsets such as +0000, not a literal Z.
        if (text.endsWith("Z")) text = text.substring(0, text.length() - 1) + "+0000";
        // For the same reason "+02:00" becomes "+0200".
        text = text.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // parse(String) needs only a leading match, so the most complete pattern is tried first.
        // Without an offset, the text is read in the device's time zone.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields such as month 13.
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        // No pattern matched.
        return null;
    }

    /**
     * The text of an HTML fragment, without tags.
     */
    public static String stripHtml(String html) {
        if (html == null) return null;
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        // trim removes the newlines that Html.fromHtml adds after block elements such as
        // paragraphs.
        return spanned.toString().trim();
    }

    /**
     * An Api2Cart product as the app's Product: first image, price as text, and each product
     * option as a feature whose values are the option's items. The description keeps its HTML
     * only when withHtml is true.
     */
    public static Product productApi2CartToProduct(ProductApi2Cart productApi2Cart, boolean withHtml) {
        Product product = new Product();
        product.setId(productApi2Cart.id);
        product.setName(productApi2Cart.name);
        // A null description stays null, because stripHtml returns null for null.
        product.setDescription(withHtml ? productApi2Cart.description : stripHtml(productApi2Cart.description));
        // Stores the numeric price as plain text, with no currency formatting.
        product.setPrice(String.valueOf(productApi2Cart.price));
        if (productApi2Cart.images != null && !productApi2Cart.images.isEmpty()) {
            // Only the first image's http_path is used. A product with no images keeps its image
            // unset.
            product.setImage(productApi2Cart.images.get(0).http_path);
        }
        // Null options give an empty feature list, never null.
        product.setFeatures(optionsToFeatures(productApi2Cart.product_options));
        return product;
    }

    /**
     * Each Api2Cart product option as a feature whose values are the option's items.
     */
    public static List<Features> optionsToFeatures(List<ProductOptionApi2Cart> options) {
        List<Features> features = new ArrayList<>();
        if (options != null) {
            for (ProductOptionApi2Cart option : options) {
                Features feature = new Features();
                feature.setId(option.id);
                feature.setName(option.name);
                List<FeatureValue> values = new ArrayList<>();
                // An option with no items gets an empty value list.
                if (option.option_items != null) {
                    for (OptionItemApi2Cart optionItem : option.option_items) {
                        FeatureValue value = new FeatureValue();
                        value.setId(optionItem.id);
                        value.setName(optionItem.name);
                        values.add(value);
                    }
                }
                feature.setValues(values);
                features.add(feature);
            }
        }
        return features;
    }

    // ---- Flavours (BuildConfig.FLAVOR) ----

    private static boolean isFlavor(String flavor) {
        // An exact, case-sensitive comparison with the flavour the build was made for.
        return flavor.equals(BuildConfig.FLAVOR);
    }

    /**
     * Each check below compares one fixed flavour name, so at most one of them is true in any
     * build.
     */
    public static boolean isArteEcuestreFlavor() {
        return isFlavor("arteEcuestre");
    }

    public static boolean isBrocheroFlavor() {
        return isFlavor("brochero");
    }

    public static boolean isCanalsurFlavor() {
        return isFlavor("canalsur");
    }

    public static boolean isCepsaFlavor() {
        return isFlavor("cepsa");
    }

    public static boolean isCientifixFlavor() {
        return isFlavor("cientifix");
    }

    public static boolean isCuadernoAgrario() {
        return isFlavor("cuadernoAgrario");
    }

    public static boolean isExtTvFlavor() {
        return isFlavor("extTv");
    }

    public static boolean isFundacionRealMadridFlavor() {
        return isFlavor("fundacionRealMadrid");
    }

    public static boolean isHolaFlavor() {
        return isFlavor("hola");
    }

    public static boolean isIberdrolaFlavor() {
        return isFlavor("iberdrola");
    }

    public static boolean isPinkoFlavor() {
        return isFlavor("pinko");
    }

    public static boolean isSevillaFlavor() {
        return isFlavor("sevilla");
    }
}
