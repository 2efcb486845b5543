package com.oblemex.interactvtymobile.oblemex;

/**
 * App-wide constants: API paths (relative to the API base, see Utils.getUrlApi), build switches,
 * demo-account data, preference keys and statistics names.
 */
public class Globals {

    // Build switch: white-label "platform" build (platform picker, tinted spinners, ACR row), set by
    // the build (Maven property plataforma)
    public static final boolean ISPLATAFORMA = BuildConfig.ISPLATAFORMA;

    // Login flag stored with the tokens of the demo login
    public static boolean login = ISPLATAFORMA;

    // OAuth client and demo account
    public static final String CLIENT_ID_DATA = "oblemex-mobile";
    public static final String USERNAME_DATA = "demo";
    public static final String PASS_DATA = "demo1234";

    // Preference keys
    public static final String PLATFNAME = "PLATFNAME";
    public static final String UID = "UID";

    // Auth
    public static final String API_TOKEN = "o/token/";
    public static final String API_TOKEN_CEPSA = "https://api-client.platform.example/azure/login/";

    // Users
    public static final String API_USERS = "api/users/";
    public static final String API_USER = "api/user/";
    public static final String API_CHANGE_PASSWORD = "api/user/password/";
    public static final String API_FORGOT_PASS = "api/forgotpassword/";
    public static final String API_LOGOUT = "o/revoke_token/";

    // Platforms (the one of the token's client; the list offered in platform builds) and plans
    public static final String API_PLATFORM = "api/platform/";
    public static final String API_PLATFORMS = "api/platforms/";
    public static final String API_SUBSCRIPTIONS = "api/subscriptions/";

    // Contents
    public static final String API_CATEGORY_CONTENT = "api/contentcategories/";
    public static final String API_CONTENT = "api/contents/";
    public static final String API_ADS = "api/ads/";
    public static final String API_FAVORITE = "api/favorites/";
    public static final String API_LAST_SEEN = "api/lastseen/";
    public static final String API_SECONDS_VIEW = "api/secondsview/";
    public static final String API_PLAIN = "api/plains/";
    public static final String API_TEST = "api/tests/";

    // Interactivities
    public static final String API_INTERACTIVITIES = "api/interactivities/";
    public static final String API_INTERACTIVITY_STATISTIC = "api/interactivitystatistics/";
    public static final String API_PUSH_ACR = "api/pushacr/";
    public static final String API_LINKS = "api/links/";
    public static final String API_RESOURCES = "api/resources/";

    // Shop
    public static final String API_CATEGORIES = "api/categories/";
    public static final String API_PRODUCT = "api/products/";
    public static final String API_SHOP_CATEGORY = "api/a2c/categories/";
    public static final String API_SHOP_PRODUCTS = "api/a2c/products/";
    // Cart: app API (API_CART, API_CART_CHECKOUT) and Api2Cart proxy (API_SHOP_CART, API_SHOP_CHECKOUT)
    public static final String API_CART = "api/cart/";
    public static final String API_CART_CHECKOUT = "api/cart/checkout/";
    public static final String API_SHOP_CART = "api/a2c/cart/";
    public static final String API_SHOP_CHECKOUT = "api/a2c/orders/";
    // The user's saved payment cards
    public static final String API_CREDIT_CARDS = "api/creditcards/";

    // Devices and push registration: API_DEVICES + uid + API_GCM
    public static final String API_GCMS = "api/device/gcm/";
    public static final String API_DEVICES = "api/devices/";
    public static final String API_GCM = "/gcm/";

    // Statistics: screen names
    public static final String STATS_Intro = "Intro";
    public static final String STATS_RootContentCategories = "RootContentCategories";
    public static final String STATS_RootProductCategories = "RootProductCategories";
    public static final String STATS_RootCart = "RootCart";
    public static final String STATS_RootSettings = "RootSettings";
    public static final String STATS_CategoryDetail = "CategoryDetail";
    public static final String STATS_CategoryTrailer = "CategoryTrailer";
    public static final String STATS_ContentCategory = "ContentCategory";
    public static final String STATS_ContentDetail = "ContentDetail";
    public static final String STATS_ContentTrailer = "ContentTrailer";
    public static final String STATS_ContentView = "ContentView";
    public static final String STATS_Plain = "Plain";
    public static final String STATS_Test = "Test";

    // Statistics: event names
    public static final String STATS_ShowInteractivity = "ShowInteractivity";
    public static final String STATS_ClickInteractivity = "ClickInteractivity";
    public static final String STATS_FavouriteContent = "FavouriteContent";
}
