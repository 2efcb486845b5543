/*
 * Loads the subscription plans of a platform and hands the tapped plan to the host activity.
 * newInstance packs the platform and the user into the arguments, and onCreate reads them back and
 * builds a Presenter that uses this fragment as its view. onCreateView starts the request with a
 * client id and a country. The presenter answers through setSubscriptions, which hides the
 * progress bar and then shows either the empty message or the list. Row taps in the inner adapter
 * go through onSubscriptionClick to the activity.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * The plans the platform offers (for the user's country when known). Tapping one hands it to the
 * host, which must implement OnSubscriptionSelectedListener.
 */
public class ShowSuscriptionFragment extends Fragment implements SubscriptionsInterface {

    /**
     * The host activity implements this to receive the tapped plan. onSubscriptionClick calls it
     * only when the current activity is an instance of it.
     */
    public interface OnSubscriptionSelectedListener {
        void onSubscriptionSelected(Subscription subscription);
    }

    private Platform platform;
    private User user;
    private PresenterInterface presenterInterface;

    /**
     * The keys "oblemex" and "USUARIO" must match the ones onCreate reads. Either value may be
     * null; onCreateView then falls back to the stored client id or to no country.
     */
    public static ShowSuscriptionFragment newInstance(Platform platform, User user) {
        ShowSuscriptionFragment fragment = new ShowSuscriptionFragment();
        Bundle args = new Bundle();
        args.putSerializable("oblemex", platform);
        args.putSerializable("USUARIO", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the app component's injection for this fragment before the arguments are read.
        OblemexApp.getInstance().getComponent().inject(this);
        // A fragment built without newInstance has no arguments, so platform and user stay null
        // and only the fallbacks in onCreateView apply.
        if (getArguments() != null) {
            platform = (Platform) getArguments().getSerializable("oblemex");
            user = (User) getArguments().getSerializable("USUARIO");
        }
        // This fragment is the presenter's view, so the reply to getSubscriptions arrives through
        // setSubscriptions.
        presenterInterface = new Presenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_subscriptions, container, false);
        ((RecyclerView) view.findViewById(R.id.subscriptions_list)).setLayoutManager(new LinearLayoutManager(getContext()));
        // With a platform whose client id is "abc", "abc" is sent. With no platform, the value
        // stored under the "clientid" preference is sent instead.
        String clientId = platform != null ? platform.getClient_id() : Utils.getPreferencesString("clientid");
        Country country = user != null ? user.getCountry2() : null;
        // The request runs each time the view is created, so coming back to this screen from the
        // back stack loads the list again.
        presenterInterface.getSubscriptions(clientId, country);
        return view;
    }

    @Override
    public void setSubscriptions(List<Subscription> subscriptions) {
        // The reply can arrive after the view has been destroyed. getView is then null and the
        // list is dropped.
        View view = getView();
        if (view == null)
            return;
        view.findViewById(R.id.subscriptions_progress).setVisibility(View.GONE);
        // The progress bar is already hidden in both cases. An empty list shows the message and
        // gets no adapter.
        if (subscriptions.isEmpty()) {
            view.findViewById(R.id.subscriptions_message).setVisibility(View.VISIBLE);
        } else {
            ((RecyclerView) view.findViewById(R.id.subscriptions_list)).setAdapter(new SubscriptionsAdapter(subscriptions));
        }
    }

    /**
     * When the activity does not implement the listener, a tap does nothing.
     */
    private void onSubscriptionClick(Subscription subscription) {
        if (getActivity() instanceof OnSubscriptionSelectedListener)
            ((OnSubscriptionSelectedListener) getActivity()).onSubscriptionSelected(subscription);
    }

    /**
     * Shows the fixed list passed to setSubscriptions. The list is kept by reference.
     */
    private class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder> {
        private final List<Subscription> subscriptions;

        SubscriptionsAdapter(List<Subscription> subscriptions) {
            this.subscriptions = subscriptions;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Subscription subscription = subscriptions.get(position);
            holder.name.setText(subscription.getName());
            holder.description.setText(subscription.getDescription());
            // A null or empty description hides the view instead of leaving a blank line in the
            // row.
            holder.description.setVisibility(TextUtils.isEmpty(subscription.getDescription()) ? View.GONE : View.VISIBLE);
            // Formats the price in the currency held in preferences. For example, 9.99 with "USD"
            // under a US locale gives "$9.99".
            holder.price.setText(Utils.convertCurrency(subscription.getPrice()));
            // Each bind sets a new listener that holds this row's plan, so a recycled row reports
            // the plan it now shows.
            holder.itemView.setOnClickListener(v -> onSubscriptionClick(subscription));
        }

        @Override
        public int getItemCount() {
            return subscriptions.size();
        }

        /**
         * Looks up the row's three text views once, when the row is inflated.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView description;
            final TextView price;

            ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.subscription_name);
                description = view.findViewById(R.id.subscription_description);
                price = view.findViewById(R.id.subscription_price);
            }
        }
    }
}
