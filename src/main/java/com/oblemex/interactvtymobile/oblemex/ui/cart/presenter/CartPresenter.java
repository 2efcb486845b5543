/*
 * Routes cart requests from one screen to its own CartInteractor and sends each result back to the
 * screen that owns the presenter. Every request passes the presenter itself as the listener, so
 * one instance receives all the callbacks. Each callback then checks the five view fields for null
 * and calls only the ones that are set. Because a constructor fills just one field, a callback
 * with no matching view does nothing. For example, a checkout result reaching a presenter built
 * for the product detail screen reaches no view.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.interactor.CartInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.cart.interactor.CartInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivityInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One presenter for the cart and its screens. Each constructor sets exactly one view and leaves
 * the others null, so each callback notifies whichever view is present.
 */
public class CartPresenter implements CartPresenterInterface, CartInteractorInterface.OnGetProducts,
        CartInteractorInterface.OnDeleteProduct, CartInteractorInterface.OnAddProduct,
        CartInteractorInterface.OnGetCreditCards, CartInteractorInterface.OnSendStripeToken,
        CartInteractorInterface.OnCheckout {

    private CartFragmentInterface cartView;
    private MediaContentActivityInterface mediaContentView;
    private ProductDetailActivityInterface productDetailView;
    private SelectCreditCardActivityInterface selectCreditCardView;
    private CreateCreditCardActivityInterface createCreditCardView;
    /**
     * Each presenter creates its own interactor and passes itself as the listener on every call,
     * so results come back only to this instance.
     */
    private final CartInteractorInterface cartInteractor = new CartInteractor();

    public CartPresenter(CartFragmentInterface cartView) {
        this.cartView = cartView;
    }

    public CartPresenter(MediaContentActivityInterface mediaContentView) {
        this.mediaContentView = mediaContentView;
    }

    public CartPresenter(ProductDetailActivityInterface productDetailView) {
        this.productDetailView = productDetailView;
    }

    public CartPresenter(SelectCreditCardActivityInterface selectCreditCardView) {
        this.selectCreditCardView = selectCreditCardView;
    }

    public CartPresenter(CreateCreditCardActivityInterface createCreditCardView) {
        this.createCreditCardView = createCreditCardView;
    }

    @Override
    public void getProducts() {
        // The answer arrives in onSuccessGetProducts or onErrorGetProducts.
        cartInteractor.getProducts(this);
    }

    @Override
    public void deleteProducts(String id) {
        cartInteractor.deleteProduct(this, id);
    }

    @Override
    public void addProduct(String productId, HashMap<String, String> features, String quantity) {
        cartInteractor.addProduct(this, productId, features, quantity);
    }

    @Override
    public void getCreditCards(Serializable userId) {
        cartInteractor.getCreditCards(this, userId);
    }

    @Override
    public void sendStripeToken(Serializable userId, String number, int expMonth, int expYear, String cvc) {
        cartInteractor.sendStripeToken(this, userId, number, expMonth, expYear, cvc);
    }

    @Override
    public void checkout(Serializable userId, String cardId, double total) {
        cartInteractor.checkout(this, userId, cardId, total);
    }

    @Override
    public void onSuccessGetProducts(List<products_cart> products, Double total, int quantity, List<AlertApi2Cart> alerts) {
        // Both the cart list and the product detail screen show cart contents. Only the one this
        // presenter was built for is non-null.
        if (cartView != null)
            cartView.showProductos(products, total, quantity, alerts);
        if (productDetailView != null)
            productDetailView.showProductos(products, total, quantity, alerts);
    }

    @Override
    public void onErrorGetProducts() {
        if (cartView != null)
            cartView.showOnErrorConnection();
        if (productDetailView != null)
            productDetailView.showOnErrorConnection();
    }

    /**
     * Only the cart view deletes lines, so only it hears about the outcome.
     */
    @Override
    public void onSuccessDeleteProduct() {
        if (cartView != null)
            cartView.showOnDeleteSuccess();
    }

    @Override
    public void onErrorDeleteProduct() {
        if (cartView != null)
            cartView.showOnDeleteError();
    }

    /**
     * Products are added from the media content and product detail screens; the cart view is not
     * notified.
     */
    @Override
    public void onSuccessAddProduct() {
        if (mediaContentView != null)
            mediaContentView.successAddProduct();
        if (productDetailView != null)
            productDetailView.successAddProduct();
    }

    @Override
    public void onErrorAddProduct() {
        if (mediaContentView != null)
            mediaContentView.errorAddProduct();
        if (productDetailView != null)
            productDetailView.errorAddProduct();
    }

    /**
     * Only the card selection screen lists cards, so results reaching any other view are ignored.
     */
    @Override
    public void onSuccessGetCreditCards(List<CreditCard> cards) {
        if (selectCreditCardView != null)
            selectCreditCardView.showCreditCards(cards);
    }

    @Override
    public void onErrorGetCreditCards() {
        if (selectCreditCardView != null)
            selectCreditCardView.showErrorCreditCards();
    }

    /**
     * The cart view receives only the success signal. The create-card screen receives the saved
     * card so it can return it to its caller.
     */
    @Override
    public void onSuccessSendStripeToken(CreditCard card) {
        if (cartView != null)
            cartView.onSuccessSendStripeToken();
        if (createCreditCardView != null)
            createCreditCardView.onSuccessSendStripeToken(card);
    }

    @Override
    public void onErrorSendStripeToken(String error) {
        if (cartView != null)
            cartView.onErrorSendStripeToken(error);
        if (createCreditCardView != null)
            createCreditCardView.onErrorSendStripeToken(error);
    }

    /**
     * Checkout can be started from the cart or from the card selection screen, and whichever of
     * them owns this presenter gets the outcome.
     */
    @Override
    public void onSuccessCheckout() {
        if (cartView != null)
            cartView.showCartCheckoutSuccess();
        if (selectCreditCardView != null)
            selectCreditCardView.showCartCheckoutSuccess();
    }

    @Override
    public void onErrorCheckout() {
        if (cartView != null)
            cartView.showCartCheckoutError();
        if (selectCreditCardView != null)
            selectCreditCardView.showCartCheckoutError();
    }
}
