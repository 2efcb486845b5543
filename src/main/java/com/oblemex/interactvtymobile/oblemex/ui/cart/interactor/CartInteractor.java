/*
 * Talks to the cart, card and checkout endpoints with Ion. Each public method checks the network
 * first and calls its listener's error method at once when offline. Otherwise it refreshes the
 * stored token, sends one request with the Authorization header and maps the reply to a success or
 * error callback. isA2C is read on each request, so switching the preference changes the endpoints
 * from the next call. Saving a card and checkout each make a payment-service call first and
 * contact the server only from its success callback.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.interactor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductOptionApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.ui.cart.payment.CardPaymentService;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's cart, saved cards and checkout. The cart lives on the app API, or, when the
 * "typeShop" preference is "A2C", on the Api2Cart proxy, whose cart lines carry Api2Cart products
 * and options. Cards are tokenised and charged through CardPaymentService; the server only keeps
 * tokens and records paid orders.
 */
public class CartInteractor extends ContextApplication implements CartInteractorInterface {

    private boolean isA2C() {
        // Read on every call rather than cached, so a change of the preference applies from the
        // next request on.
        return Utils.getPreferencesString("typeShop").equals("A2C");
    }

    @Override
    public void getProducts(OnGetProducts listener) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            // Read once into a local, so the URL and the parsing of every line use the same shop
            // type even if the preference changes while the request is in flight.
            boolean a2c = isA2C();
            Ion.with(context)
                    .load(Utils.getUrlApi(a2c ? Globals.API_SHOP_CART : Globals.API_CART, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, response) -> {
                        // Only 200 counts as success. An exception, a missing response or any
                        // other status, other 2xx codes included, goes to onErrorGetProducts.
                        if (e == null && response != null && response.getHeaders().code() == 200) {
                            JsonObject result = response.getResult();
                            Gson gson = new Gson();
                            List<products_cart> products = new ArrayList<>();
                            // Each element of products is parsed by the branch chosen for the
                            // request: Api2Cart lines are rebuilt by a2cCartLine, and app API
                            // lines map straight onto products_cart.
                            for (JsonElement item : result.getAsJsonArray("products")) {
                                products.add(a2c ? a2cCartLine(gson, item.getAsJsonObject()) : gson.fromJson(item, products_cart.class));
                            }
                            Type alertsType = new TypeToken<List<AlertApi2Cart>>() {
                            }.getType();
                            // alerts is optional; when it is absent the listener gets an empty
                            // list, never null.
                            List<AlertApi2Cart> alerts = result.has("alerts") ? gson.fromJson(result.get("alerts"), alertsType) : new ArrayList<>();
                            // total and quantity are taken from the reply as sent, not summed from
                            // the parsed lines.
                            listener.onSuccessGetProducts(products, result.get("total").getAsDouble(), result.get("quantity").getAsInt(), alerts);
                        } else {
                            listener.onErrorGetProducts();
                        }
                    });
        } else {
            listener.onErrorGetProducts();
        }
    }

    /**
     * An Api2Cart cart line {id, product, options, quantity, price}: the product becomes a Product
     * and each chosen option a feature holding the chosen item.
     */
    private products_cart a2cCartLine(Gson gson, JsonObject item) {
        // Only the product object is converted; id, quantity and price are read separately from
        // the line itself.
        ProductApi2Cart product = gson.fromJson(item.get("product"), ProductApi2Cart.class);
        Type optionsType = new TypeToken<List<ProductOptionApi2Cart>>() {
        }.getType();
        // options may be absent, in which case an empty list is converted and the line has no
        // features.
        List<ProductOptionApi2Cart> options = item.has("options") ? gson.fromJson(item.get("options"), optionsType) : new ArrayList<>();
        // The line's own quantity and price are kept, not the product's, so a discounted line
        // keeps the price the cart gives it.
        return new products_cart(item.get("id").getAsString(), Utils.productApi2CartToProduct(product, false), Utils.optionsToFeatures(options),
                item.get("quantity").getAsInt(), item.get("price").getAsDouble());
    }

    @Override
    public void deleteProduct(OnDeleteProduct listener, String id) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            // The two back ends address a line differently: Api2Cart takes the id as a query
            // parameter on the cart URL, and the app API takes it as a path segment with a
            // trailing slash. For id 42 that gives API_SHOP_CART + "?id=42" or API_CART + "42/".
            String url = isA2C() ? Globals.API_SHOP_CART + "?id=" + id : Globals.API_CART + id + "/";
            Ion.with(context)
                    .load("DELETE", Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .asString()
                    .withResponse()
                    .setCallback((e, response) -> {
                        // Both 200 and 204 (no content) count as deleted; the body is read as a
                        // string and ignored.
                        if (e == null && response != null && (response.getHeaders().code() == 200 || response.getHeaders().code() == 204))
                            listener.onSuccessDeleteProduct();
                        else
                            listener.onErrorDeleteProduct();
                    });
        } else {
            listener.onErrorDeleteProduct();
        }
    }

    /**
     * Adds quantity units of a product with the chosen value of each feature
     * (feature id -> value id).
     */
    @Override
    public void addProduct(OnAddProduct listener, String productId, HashMap<String, String> features, String quantity) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            JsonObject data = new JsonObject();
            data.addProperty("product", productId);
            // quantity arrives as text and is sent as a number. "2" becomes 2, while a non-numeric
            // string makes parseInt throw NumberFormatException before any request is sent.
            data.addProperty("quantity", Integer.parseInt(quantity));
            JsonObject chosen = new JsonObject();
            // Each feature id becomes a key of the features object with the chosen value id as its
            // value; an empty map sends an empty object.
            for (Map.Entry<String, String> feature : features.entrySet()) {
                chosen.addProperty(feature.getKey(), feature.getValue());
            }
            data.add("features", chosen);
            Ion.with(context)
                    .load("POST", Utils.getUrlApi(isA2C() ? Globals.API_SHOP_CART : Globals.API_CART, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .setJsonObjectBody(data)
                    .asString()
                    .withResponse()
                    .setCallback((e, response) -> {
                        // Either 200 or 201 counts as added; the reply body is not read.
                        if (e == null && response != null && (response.getHeaders().code() == 200 || response.getHeaders().code() == 201))
                            listener.onSuccessAddProduct();
                        else
                            listener.onErrorAddProduct();
                    });
        } else {
            listener.onErrorAddProduct();
        }
    }

    @Override
    public void getCreditCards(OnGetCreditCards listener, Serializable userId) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            // A null userId requests the list without a user filter. Otherwise ?user= is appended
            // with the value's string form, for example ?user=7.
            String url = Globals.API_CREDIT_CARDS + (userId != null ? "?user=" + userId : "");
            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, response) -> {
                        if (e == null && response != null && response.getHeaders().code() == 200) {
                            Type type = new TypeToken<List<CreditCard>>() {
                            }.getType();
                            // The cards come from the results array of the reply. If results is
                            // missing, Gson returns null and that null is passed on as the list.
                            List<CreditCard> cards = new Gson().fromJson(response.getResult().get("results"), type);
                            listener.onSuccessGetCreditCards(cards);
                        } else {
                            listener.onErrorGetCreditCards();
                        }
                    });
        } else {
            listener.onErrorGetCreditCards();
        }
    }

    /**
     * Tokenises the card with the payment service and saves the token on the server. The card
     * number itself is never sent to the server.
     */
    @Override
    public void sendStripeToken(OnSendStripeToken listener, Serializable userId, String number, int expMonth, int expYear, String cvc) {
        // Unlike the other methods, this one reports why it failed: "network" here, and the
        // payment service's message or the server's status further on.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorSendStripeToken("network");
            return;
        }
        // The raw number and cvc go only to the payment service. Only the token and display data
        // below reach the app API.
        CardPaymentService.createCardToken(number, expMonth, expYear, cvc, new CardPaymentService.TokenCallback() {
            @Override
            public void onSuccess(CardPaymentService.CardToken token) {
                // Refreshed inside the token callback, so the header is current for the server
                // request that follows, however long tokenisation took.
                refreshToken();
                Gson gson = new Gson();
                JsonObject data = new JsonObject();
                // userId is serialised with Gson, so a number stays a JSON number and a string
                // stays a JSON string.
                data.add("user", gson.toJsonTree(userId));
                data.addProperty("token", token.id);
                data.addProperty("brand", token.brand);
                data.addProperty("last4", token.last4);
                data.addProperty("exp_month", token.expMonth);
                data.addProperty("exp_year", token.expYear);
                Ion.with(context)
                        .load("POST", Utils.getUrlApi(Globals.API_CREDIT_CARDS, true))
                        .setHeader("Authorization", Utils.getAuthHeaderToken())
                        .setJsonObjectBody(data)
                        .asJsonObject()
                        .withResponse()
                        .setCallback((e, response) -> {
                            // The saved card is parsed from the server's reply, not built from the
                            // token, so it carries whatever id the server assigns. On failure the
                            // reason is the exception message, or else the HTTP status as text,
                            // e.g. "400".
                            if (e == null && response != null && (response.getHeaders().code() == 200 || response.getHeaders().code() == 201))
                                listener.onSuccessSendStripeToken(gson.fromJson(response.getResult(), CreditCard.class));
                            else
                                listener.onErrorSendStripeToken(String.valueOf(e != null ? e.getMessage() : response.getHeaders().code()));
                        });
            }

            @Override
            public void onError(String error) {
                // A tokenisation failure stops here; nothing is sent to the server.
                listener.onErrorSendStripeToken(error);
            }
        });
    }

    /**
     * Charges the total to the chosen card with the payment service. Only a paid charge is sent
     * to the server, which records the order and empties the cart; a declined one leaves the cart
     * as it is.
     */
    @Override
    public void checkout(OnCheckout listener, Serializable userId, String cardId, double total) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorCheckout();
            return;
        }
        // Falls back to USD when no currency is stored. The same code goes to the payment service
        // and to the server, so the two records match.
        String currency = Utils.getPreferencesString("currency", "USD");
        // onErrorCheckout covers both a refused charge and a server failure after a successful
        // charge, so the listener cannot tell the two apart.
        CardPaymentService.charge(cardId, total, currency, new CardPaymentService.ChargeCallback() {
            @Override
            public void onSuccess(String chargeId) {
                refreshToken();
                JsonObject data = new JsonObject();
                data.add("user", new Gson().toJsonTree(userId));
                data.addProperty("card", cardId);
                data.addProperty("payment", chargeId);
                // The same double that was charged is recorded, unrounded, alongside the charge
                // id.
                data.addProperty("total", total);
                data.addProperty("currency", currency);
                // The endpoint follows the shop type when the charge succeeds, not when checkout
                // was called.
                Ion.with(context)
                        .load("POST", Utils.getUrlApi(isA2C() ? Globals.API_SHOP_CHECKOUT : Globals.API_CART_CHECKOUT, true))
                        .setHeader("Authorization", Utils.getAuthHeaderToken())
                        .setJsonObjectBody(data)
                        .asString()
                        .withResponse()
                        .setCallback((e, response) -> {
                            if (e == null && response != null && (response.getHeaders().code() == 200 || response.getHeaders().code() == 201))
                                listener.onSuccessCheckout();
                            else
                                listener.onErrorCheckout();
                        });
            }

            @Override
            public void onError(String error) {
                // The payment service's message is only logged; the listener gets no detail.
                Utils.log("checkout, payment not taken: " + error);
                listener.onErrorCheckout();
            }
        });
    }
}
