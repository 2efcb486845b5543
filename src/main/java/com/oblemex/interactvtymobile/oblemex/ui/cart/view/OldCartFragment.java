/*
 * Shows the logged-in user's cart through a CartPresenter and handles deleting lines and checking
 * out. onResume loads the lines when the user is logged in, and otherwise shows the not-logged
 * message. showProductos fills the adapter, the total and any alerts. A delete asks for
 * confirmation and reloads on success. Checkout opens SelectCreditCardActivity with the user id
 * and the last loaded total. When that screen returns, the list is cleared so the reload in
 * onResume starts from empty. A reported checkout success clears the back stack and puts
 * ListenFragment in content_frame.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart of the legacy MainActivity (content_frame): the lines with their total, delete, and
 * checkout through SelectCreditCardActivity. Replaced by CartFragment in BottomNavActivity.
 */
@Deprecated
public class OldCartFragment extends Fragment implements CartFragmentInterface, CartAdapter.OnItemClickListener {

    /**
     * Request code for SelectCreditCardActivity. onActivityResult checks neither it nor the result
     * code, so any returning result clears the list.
     */
    private static final int REQUEST_CODE = 1;

    private View rootView;
    private CartPresenterInterface cartPresenterInterface;
    private CartAdapter adapter;
    /**
     * Total from the last load, sent as the "total" extra at checkout. It stays null until the
     * first load arrives.
     */
    private Double total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        OblemexApp.getInstance().getComponent().inject(this);
        cartPresenterInterface = new CartPresenter(this);
        // The title is set only when MainActivity hosts the fragment; any other host keeps its own
        // title.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.action_cart));

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerCart);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CartAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout)).setOnRefreshListener(() -> cartPresenterInterface.getProducts());
        // Started for a result, so onActivityResult can clear the list when the card screen
        // returns.
        rootView.findViewById(R.id.btn_checkout).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SelectCreditCardActivity.class);
            intent.putExtra("id", Utils.getUserId());
            intent.putExtra("total", total);
            startActivityForResult(intent, REQUEST_CODE);
        });
        StatsModule.sendView(Globals.STATS_RootCart);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the card screen and from product detail, so
        // the cart reloads each time it becomes visible.
        if (Utils.isLogin()) {
            rootView.findViewById(R.id.progressCart).setVisibility(View.VISIBLE);
            cartPresenterInterface.getProducts();
        } else {
            rootView.findViewById(R.id.tvUserNotLogged).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progressCart).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onResume reloads the cart after the card screen, paid or not.
        adapter.update(new ArrayList<>());
        // Hiding the total row keeps the old sum from showing beside an empty list until the
        // reload answers.
        rootView.findViewById(R.id.linearLayout_total).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProductos(List<products_cart> productscarts, Double total, int quantity, List<AlertApi2Cart> alerts) {
        this.total = total;
        rootView.findViewById(R.id.progressCart).setVisibility(View.INVISIBLE);
        ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout)).setRefreshing(false);
        adapter.update(productscarts);
        TextView noProducts = rootView.findViewById(R.id.txt_no_products);
        // An empty cart hides the total row and reuses txt_no_products for the empty-cart message.
        // showOnErrorConnection puts the connection error in the same view.
        if (productscarts.isEmpty()) {
            rootView.findViewById(R.id.linearLayout_total).setVisibility(View.INVISIBLE);
            noProducts.setText(R.string.empty_cart_messagge);
            noProducts.setVisibility(View.VISIBLE);
        } else {
            noProducts.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.linearLayout_total).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textCartPrice)).setText(Utils.convertCurrency(total));
        }
        if (alerts != null && !alerts.isEmpty()) {
            StringBuilder message = new StringBuilder();
            for (AlertApi2Cart alert : alerts) {
                // Each alert message is followed by a newline, and all of them appear in one long
                // Snackbar anchored to the total row.
                message.append(alert.getMessage()).append("\n");
            }
            Snackbar.make(rootView.findViewById(R.id.linearLayout_total), message.toString(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showCartCheckoutSuccess() {
        Toast.makeText(getContext(), R.string.message_chekout, Toast.LENGTH_SHORT).show();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every back stack entry,
        // so after a purchase Back does not lead to the cart.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // ListenFragment is then added to the now empty back stack under the name "LISTEN".
        fragmentManager.beginTransaction().replace(R.id.content_frame, new ListenFragment()).addToBackStack("LISTEN").commit();
    }

    @Override
    public void showCartCheckoutError() {
        Snackbar.make(rootView.findViewById(R.id.linearLayout_total), R.string.message_error_purchase, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showOnDeleteSuccess() {
        // Reloads the lines so the deleted line and the old total disappear. The progress
        // indicator is not shown for this load.
        cartPresenterInterface.getProducts();
        Toast.makeText(getContext(), R.string.message_delete_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showOnDeleteError() {
        Snackbar.make(rootView.findViewById(R.id.linearLayout_total), R.string.message_delete_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showOnErrorConnection() {
        // Stops both loading indicators and shows the error text in txt_no_products. Lines already
        // in the list stay on screen.
        rootView.findViewById(R.id.progressCart).setVisibility(View.INVISIBLE);
        ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout)).setRefreshing(false);
        TextView noProducts = rootView.findViewById(R.id.txt_no_products);
        noProducts.setText(R.string.error_connection_cart);
        noProducts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessSendStripeToken() {
        // This screen takes no action on card token results and only logs them.
        Utils.log("OldCartFragment, card token sent");
    }

    @Override
    public void onErrorSendStripeToken(String error) {
        Utils.log("OldCartFragment, card token not sent: " + error);
    }

    @Override
    public void onItemClick(products_cart item, View v) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        // The whole line is passed as the "PRODUCT" extra, which requires products_cart to be
        // Serializable or Parcelable.
        intent.putExtra("PRODUCT", item);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(products_cart item, View v) {
        // The delete runs only after the user picks yes. The line's id goes to the presenter, and
        // the answer comes back in showOnDeleteSuccess or showOnDeleteError.
        new MaterialAlertDialogBuilder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.action_delete_item)
                .setPositiveButton(R.string.yes, (dialog, which) -> cartPresenterInterface.deleteProducts(item.getId()))
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
