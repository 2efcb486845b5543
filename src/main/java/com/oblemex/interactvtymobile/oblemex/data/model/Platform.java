/*
 * Bundles the settings the app reads for its platform: identity and keys, three colours, the
 * template and images, the shop, subscription, invoice and ad switches, legal texts and links,
 * contact data and the country list. There are getters only, so a Platform is filled from outside
 * and then read, and because it is Serializable it can travel between screens in an Intent or
 * Bundle.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of the platform the app runs for, as the API's platform data gives them (Gson).
 * Passed between screens under the "oblemex" key.
 */
public class Platform implements Serializable {

    private String name;
    /**
     * This client id is separate from the one used for login, which ModalLoginRepository takes
     * from Globals instead.
     */
    private String client_id;
    private String acr_api_key;
    /**
     * The colours stay as the received text and nothing here checks their format, so any code that
     * parses them must cope with null or malformed values.
     */
    private String color1;
    private String color2;
    private String color3;
    private String template;
    /**
     * This flag is held as text, unlike is_shop and the other switches, so test it by comparing
     * strings, not as a boolean.
     */
    private String is_block_interactivity;
    private String currency;
    private String tabbar;
    private String menu_image;
    private String background;
    private String background_admin;
    private String logo;
    private String logo_mono;
    /**
     * This is a whole number that stays 0 when the data lacks it, so code that uses it as a
     * duration must handle zero.
     */
    private int interactivity_time;
    private String statistics_api_key;
    private String statistics_url;
    private String segment_api_key_android;
    /**
     * is_shop, is_subscriptions, is_invoice and is_ads are primitives, so a missing key reads as
     * false rather than null.
     */
    private boolean is_shop;
    private String type_shop;
    private boolean is_subscriptions;
    private boolean is_invoice;
    private boolean is_ads;
    private String privacy_policy;
    private String terms_url;
    private String cookies_policy;
    private String legal_warning;
    private String legal_texts;
    private String compliance;
    private String email_contact;
    private String web_url;
    /**
     * This list is null when the data has none, and each entry pairs a country id and name with a
     * Language.
     */
    private List<Country> countries;

    public Platform() {
    }

    public String getName() {
        return name;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getAcr_api_key() {
        return acr_api_key;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }

    public String getColor3() {
        return color3;
    }

    public String getTemplate() {
        return template;
    }

    public String getIs_block_interactivity() {
        return is_block_interactivity;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTabbar() {
        return tabbar;
    }

    public String getMenu_image() {
        return menu_image;
    }

    public String getBackground() {
        return background;
    }

    public String getBackground_admin() {
        return background_admin;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogo_mono() {
        return logo_mono;
    }

    public int getInteractivity_time() {
        return interactivity_time;
    }

    public String getStatistics_api_key() {
        return statistics_api_key;
    }

    public String getStatistics_url() {
        return statistics_url;
    }

    public String getSegment_api_key_android() {
        return segment_api_key_android;
    }

    /**
     * The boolean getters mix prefixes (getIs_shop and getIs_subscriptions, but isIs_invoice and
     * isIs_ads), so call them by these exact names.
     */
    public boolean getIs_shop() {
        return is_shop;
    }

    public String getType_shop() {
        return type_shop;
    }

    public boolean getIs_subscriptions() {
        return is_subscriptions;
    }

    public boolean isIs_invoice() {
        return is_invoice;
    }

    public boolean isIs_ads() {
        return is_ads;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public String getTerms_url() {
        return terms_url;
    }

    public String getCookies_policy() {
        return cookies_policy;
    }

    public String getLegal_warning() {
        return legal_warning;
    }

    public String getLegal_texts() {
        return legal_texts;
    }

    public String getCompliance() {
        return compliance;
    }

    public String getEmail_contact() {
        return email_contact;
    }

    public String getWeb_url() {
        return web_url;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
