/*
 * Wraps one private SharedPreferences file in static helpers for login state, tokens, location,
 * platform settings and generic typed values. Every write goes through edit() and apply(), which
 * updates the in-memory copy at once and writes to disk in the background. Readers fall back to
 * fixed defaults (false, 0, empty string, 0L), so a missing key reads the same as one stored with
 * that value. Keys are plain string literals, and callers of the generic get and put methods must
 * use the same spelling. setTokens and getAuthHeaderToken share the token keys, so the header
 * always reflects the last stored login.
 */
package com.oblemex.interactvtymobile.oblemex.common

import android.content.Context
import android.content.SharedPreferences
import android.location.Location

import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.Platform

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Holds no instance state; every member lives in the companion object.
 */
class PreferencesManager {

    companion object {
        /**
         * One shared preferences file, opened when the companion is first used.
         * OblemexApp.getInstance() must already be available at that point.
         */
        private val mSharedPreferences: SharedPreferences = OblemexApp.getInstance().getSharedPreferences("OBLEMEX", Context.MODE_PRIVATE)
        /**
         * Values returned by the getters when a key has never been written.
         */
        private const val DEFAULT_BOOLEAN = false
        private const val DEFAULT_INT = 0
        private const val DEFAULT_STRING = ""
        private const val DEFAULT_LONG = 0L
        /**
         * Public so callers can recognise the unset location: with nothing stored, getLocation
         * returns 0,0.
         */
        const val DEFAULT_LATITUDE = 0f
        const val DEFAULT_LONGITUDE = 0f

        /**
         * Reads the key written by setUserIsLogged, setUserIsNotLogged and setTokens.
         */
        val isUserLogged: Boolean
            get() = mSharedPreferences.getBoolean("ISLOGIN", DEFAULT_BOOLEAN)


        fun setUserIsLogged() {
            mSharedPreferences.edit().putBoolean("ISLOGIN", true).apply()
        }

        fun setUserIsNotLogged() {
            mSharedPreferences.edit().putBoolean("ISLOGIN", false).apply()
        }

        fun setUserIsDemo() {
            mSharedPreferences.edit().putBoolean("USERDEMO", true).apply()
        }

        fun setUserIsNotDemo() {
            mSharedPreferences.edit().putBoolean("USERDEMO", false).apply()
        }

        fun isUserCepsa(): Boolean {
            return mSharedPreferences.getBoolean("cepsa_user", DEFAULT_BOOLEAN)
        }

        /**
         * Changes which base URL getApiUrlBase returns from its next call on.
         */
        fun setUserCepsa(isCepsa: Boolean) {
            mSharedPreferences.edit().putBoolean("cepsa_user", isCepsa).apply()
        }

        /**
         * Picks one of two fixed base URLs by the stored flag, then passes the result through
         * serverUrl.
         */
        fun getApiUrlBase(): String {
            return serverUrl(if (isUserCepsa()) "https://api-client.platform.example/" else "https://api.platform.example/")
        }

        /**
         * The server setting: the system property "oblemex.server" (e.g. "http://127.0.0.1:8080/")
         * takes the place of the scheme and host of a server URL that the code gives; unset, the URL stays.
         */
        fun serverUrl(url: String): String {
            // When the property is unset, the elvis returns the URL unchanged.
            val server = System.getProperty("oblemex.server") ?: return url
            return server.trimEnd('/') + "/" + url.substringAfter("://").substringAfter('/', "")
        }

        /**
         * Coordinates are narrowed to Float because SharedPreferences has no double type, so
         * precision beyond about seven significant digits is lost here.
         */
        fun setLocation(location: Location) {
            mSharedPreferences.edit().putFloat("latitude", location.latitude.toFloat())
                    .putFloat("longitude", location.longitude.toFloat()).apply()
        }

        fun getLocation(): Location {
            val loc = Location("Location")
            // The float is widened to a double, and BigDecimal keeps that double's exact binary
            // value before it is rounded to ten places, HALF_UP. For example, a stored 0.1f
            // becomes 0.100000001490116… and then 0.1000000015.
            val bdLatitude = BigDecimal(mSharedPreferences.getFloat("latitude", DEFAULT_LATITUDE).toDouble())
            val bdLongitude = BigDecimal(mSharedPreferences.getFloat("longitude", DEFAULT_LONGITUDE).toDouble())
            loc.latitude = bdLatitude.setScale(10, RoundingMode.HALF_UP).toDouble()
            loc.longitude = bdLongitude.setScale(10, RoundingMode.HALF_UP).toDouble()
            return loc
        }

        /**
         * setPlatformData also writes acr_api_key, and whichever of the two runs last wins. The
         * plataforma flag stores Globals.ISPLATAFORMA as it is at call time.
         */
        fun setClientData(platform: Platform) {
            mSharedPreferences.edit().putString("clientid", platform.client_id)
                .putString("acr_api_key", platform.acr_api_key)
                .putBoolean("plataforma", Globals.ISPLATAFORMA).apply()
        }

        /**
         * All fields go through one editor and one apply, so other readers in this process see
         * either all old values or all new ones.
         */
        fun setPlatformData(platform: Platform) {
            mSharedPreferences.edit()
                    .putString("color1", platform.color1)
                    .putString("color2", platform.color2)
                    .putString("color3", platform.color3)
                    .putString("template", platform.template)
                    .putString("isBlockInteractivity", platform.is_block_interactivity)
                    .putString(Globals.PLATFNAME, platform.name)
                    .putString("currency", platform.currency)
                    .putString("tabbar", platform.tabbar)
                    .putString("background", platform.menu_image)
                    .putString("background_admin", platform.background_admin)
                    .putString("acr_api_key", platform.acr_api_key)
                    .putString("logo", platform.logo)
                    .putString("logoMono", platform.logo_mono)
                    .putInt("interactivityTime", platform.interactivity_time)
                    .putString("statistic", platform.statistics_api_key)
                    .putBoolean("isShop", platform.is_shop)
                    .putString("typeShop", platform.type_shop)
                    .apply()
        }

        /**
         * Returns the header value in the same "type token" form that getAuthHeaderToken rebuilds
         * later from the stored keys.
         */
        fun setTokens(loginResponse: LoginResponse, isLogin: Boolean): String {
            // expiresdate is an absolute epoch-millis time. For expires_in 3600 it is now +
            // 3,600,000 − 120,000 ms, which is 58 minutes ahead. TOKENEXPIRES keeps the raw
            // seconds.
            mSharedPreferences.edit()
                    .putString("TOKENACCES", loginResponse.access_token)
                    .putString("TOKENREFRESH", loginResponse.refresh_token)
                    .putString("TOKENTYPE", loginResponse.token_type)
                    .putLong("TOKENEXPIRES", loginResponse.expires_in.toLong())
                    .putString("TOKENSCOPE", loginResponse.scope)
                    // Expiry time stored two minutes before the real one
                    .putLong("expiresdate", System.currentTimeMillis() + (loginResponse.expires_in.toLong() * 1000) - (2 * 60 * 1000))
                    .putBoolean("ISLOGIN", isLogin)
                    .apply()

            return String.format("%s %s", loginResponse.token_type, loginResponse.access_token)
        }

        fun setUserName(name: String, surname: String) {
            mSharedPreferences.edit()
                    .putString("FIRSTNAME", name)
                    .putString("LASTNAME", surname)
                    .apply()
        }

        /**
         * Falls back to the empty string both for a missing key and for a null result, so this
         * overload never returns null.
         */
        fun getString(key: String): String {
            return mSharedPreferences.getString(key, DEFAULT_STRING) ?: DEFAULT_STRING
        }

        /**
         * Unlike the one-argument form, this returns null when the key is missing and
         * defaultString is null.
         */
        fun getString(key: String, defaultString: String?): String? {
            return mSharedPreferences.getString(key, defaultString) ?: defaultString
        }

        fun putString(key: String, value: String?) {
            mSharedPreferences.edit().putString(key, value).apply()
        }

        fun getInt(key: String): Int {
            return mSharedPreferences.getInt(key, DEFAULT_INT)
        }

        fun putInt(key: String, value: Int) {
            mSharedPreferences.edit().putInt(key, value).apply()
        }

        fun getLong(key: String): Long {
            return mSharedPreferences.getLong(key, DEFAULT_LONG)
        }

        fun putLong(key: String, value: Long) {
            mSharedPreferences.edit().putLong(key, value).apply()
        }

        fun putBoolean(key: String, value: Boolean) {
            mSharedPreferences.edit().putBoolean(key, value).apply()
        }

        fun getBoolean(key: String): Boolean {
            return mSharedPreferences.getBoolean(key, DEFAULT_BOOLEAN)
        }

        /**
         * Both parts come from the keys that setTokens writes; each missing key reads as an empty
         * string.
         */
        fun getAuthHeaderToken(): String {
            return String.format("%s %s", PreferencesManager.getString("TOKENTYPE"), PreferencesManager.getString("TOKENACCES"))
        }

        fun remove(key: String) {
            mSharedPreferences.edit().remove(key).apply()
        }

        /**
         * Removes every key in this file: login state, tokens, location and platform settings
         * alike.
         */
        fun clear() {
            mSharedPreferences.edit().clear().apply()
        }
    }
}
