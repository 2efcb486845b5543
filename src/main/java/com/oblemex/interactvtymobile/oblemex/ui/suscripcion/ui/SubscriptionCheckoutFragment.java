/*
 * Shows one plan and the logged-in user, and buys the plan's store product when subscribe is
 * pressed. The plan comes from the "subscription" argument. The presenter, which uses this
 * fragment as its view, answers getUserData through setUserData. subscribe chains two asynchronous
 * calls on the app's shared Purchases instance: first it looks up the product by the plan's
 * product id, then it buys the first product found. The progress dialog covers both steps and is
 * hidden on each exit path and in onDestroyView.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.GetSkusResponseListener;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import java.util.Collections;
import java.util.List;

/**
 * Checkout of one plan for the logged-in user: the plan, the user's name and email, and the
 * subscribe button, which buys the plan's store product through RevenueCat. Only a completed
 * purchase counts; any error leaves the user without the subscription.
 */
public class SubscriptionCheckoutFragment extends Fragment implements SubscriptionsCheckoutView {

    private Subscription subscription;
    private PresenterInterface presenterInterface;
    private ProgressDialog progressDialog;

    /**
     * The plan is stored under "subscription", the key onCreate reads.
     */
    public static SubscriptionCheckoutFragment newInstance(Subscription subscription) {
        SubscriptionCheckoutFragment fragment = new SubscriptionCheckoutFragment();
        Bundle args = new Bundle();
        args.putSerializable("subscription", subscription);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OblemexApp.getInstance().getComponent().inject(this);
        // onCreateView reads the plan's fields directly, so the fragment has to be built through
        // newInstance.
        if (getArguments() != null)
            subscription = (Subscription) getArguments().getSerializable("subscription");
        presenterInterface = new Presenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_checkout, container, false);
        // Built for each new view against the current context. onDestroyView hides it.
        progressDialog = new ProgressDialog(requireContext());
        ((TextView) view.findViewById(R.id.checkout_plan_name)).setText(subscription.getName());
        ((TextView) view.findViewById(R.id.checkout_plan_description)).setText(subscription.getDescription());
        ((TextView) view.findViewById(R.id.checkout_plan_price)).setText(Utils.convertCurrency(subscription.getPrice()));
        Button subscribe = view.findViewById(R.id.btn_subscribe);
        subscribe.setOnClickListener(v -> subscribe());
        // The user's name and email fill in later, through setUserData.
        presenterInterface.getUserData();
        return view;
    }

    @Override
    public void setUserData(User user) {
        // A reply that arrives after the view is destroyed is dropped.
        View view = getView();
        if (view == null)
            return;
        ((TextView) view.findViewById(R.id.checkout_user_name)).setText(
                String.format("%s %s", user.getFirst_name(), user.getLast_name()));
        ((TextView) view.findViewById(R.id.checkout_user_email)).setText(user.getEmail());
    }

    private void subscribe() {
        // The Purchases instance is held statically by the app. When it is null the purchase
        // cannot start.
        Purchases purchases = OblemexApp.appPurchases;
        // A missing Purchases or a plan without a product id shows the error before any spinner
        // appears, so there is nothing to hide.
        if (purchases == null || subscription.getProduct_id() == null) {
            showPurchaseError();
            return;
        }
        // Every callback branch below hides this spinner before it shows a result.
        progressDialog.show(getString(R.string.purchase_checking));
        // Looked up as the app's other store products are. With the real SDK, a plan sold as a
        // Play subscription is found through getSubscriptionSkus, which the stand-in lacks.
        purchases.getNonSubscriptionSkus(Collections.singletonList(subscription.getProduct_id()), new GetSkusResponseListener() {
            @Override
            public void onReceived(List<SkuDetails> skus) {
                // Covers no product found and a fragment detached while waiting. In the detached
                // case showPurchaseError returns without showing anything.
                if (skus == null || skus.isEmpty() || getActivity() == null) {
                    progressDialog.hide();
                    showPurchaseError();
                    return;
                }
                // The lookup asked for a single id, so its first result is the product bought.
                purchases.purchaseProduct(requireActivity(), skus.get(0), new MakePurchaseListener() {
                    @Override
                    public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                        progressDialog.hide();
                        // Clears the cached purchaser info, so the next read fetches it again and
                        // includes the new purchase.
                        purchases.invalidatePurchaserInfoCache();
                        Toast.makeText(requireContext(), R.string.message_subscription_success, Toast.LENGTH_LONG).show();
                        // Closes the whole checkout activity, not only this fragment.
                        requireActivity().finish();
                    }

                    @Override
                    public void onError(PurchasesError error, boolean userCancelled) {
                        Utils.log("Subscription purchase error " + error);
                        progressDialog.hide();
                        // A purchase the user cancelled only closes the spinner; the error dialog
                        // is shown for other failures only.
                        if (!userCancelled)
                            showPurchaseError();
                    }
                });
            }

            @Override
            public void onError(PurchasesError error) {
                // The product lookup itself failed, so no purchase was attempted.
                Utils.log("Subscription product error " + error);
                progressDialog.hide();
                showPurchaseError();
            }
        });
    }

    /**
     * Callbacks can run after the fragment has left its activity; without a context no dialog is
     * built.
     */
    private void showPurchaseError() {
        if (getContext() == null)
            return;
        new MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.error))
                .setMessage(getString(R.string.message_purchase_error))
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a spinner that is still open so it does not outlive the view. The dialog
        // object always exists here, because onCreateView created it.
        progressDialog.hide();
    }
}
