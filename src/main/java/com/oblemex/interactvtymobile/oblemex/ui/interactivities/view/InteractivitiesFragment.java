/*
 * Shows the user's interactivities in a RecyclerView with pull-to-refresh, acting as the view that
 * InteractivitiesPresenter reports back to. onCreate injects dependencies and builds the
 * presenter, and onCreateView binds the views, tints the spinner, starts the first load and wires
 * each swipe to reload. The presenter answers through onSuccessGetInteractivities or
 * onErrorGetInteractivities, which both hide the spinner and stop the refresh indicator. A tapped
 * row opens a URL, chosen by the item's connection type, in whatever app handles it. onStart and
 * onStop are forwarded to StatsModule.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.san_roque.R;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class InteractivitiesFragment extends Fragment implements InteractivitiesFragmentInterface, InteractivitiesAdapter.OnItemClickListener {

    public static final String TAG = InteractivitiesFragment.class.getName();

    private InteractivitiesAdapter adapter;

    private InteractivitiesPresenterInterface interactivitiesPresenterInterface;
    @BindView(R.id.recyclerInteract)
    RecyclerView recyclerView;
    @BindView(R.id.txt_no_interac)
    TextView textMessage;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progressInteract)
    ProgressBar progressInteract;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) requireActivity().getApplicationContext()).getComponent().inject(this);
        // The presenter is created here, before onCreateView asks it for data, so it already
        // exists when the first load starts.
        interactivitiesPresenterInterface = new InteractivitiesPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_interactivities, container, false);
        // Binding must come before any bound field is used below; until then progressInteract and
        // the other views are null.
        ButterKnife.bind(this, view);
        // Platform builds tint the spinner with the colour saved under "color1" in preferences;
        // other builds tint it with the accent colour only on devices older than Lollipop.
        if (Globals.ISPLATAFORMA) {
            Drawable drawable = progressInteract.getIndeterminateDrawable();
            Utils.setColorFilter(drawable, Utils.getPreferencesString("color1"));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = progressInteract.getIndeterminateDrawable();
                Utils.setColorFilter(drawable, getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.colorAccent));
            }
        }

        // The load starts each time the view is created, so a fragment whose view is rebuilt
        // fetches the list again.
        interactivitiesPresenterInterface.getInteractivities();
        // A swipe calls the same presenter method; the refresh indicator is turned off in both the
        // success and error callbacks.
        mSwipeRefreshLayout.setOnRefreshListener(() -> interactivitiesPresenterInterface.getInteractivities());
        ((MainActivity) requireActivity()).setActionBarTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_m_interactivity));


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        StatsModule.onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        StatsModule.onStop();
    }

    @Override
    public void onSuccessGetInteractivities(List<InteractivityComplete> interactivities) {
        // Results arrive asynchronously and may come after the fragment is detached; returning
        // early avoids getResources() throwing and touching views that are no longer shown.
        if (!isAdded()) return;

        Log.d("GET INTERACTIVITIES", "ON SUCCESS");
        progressInteract.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);

        // An empty list drops any earlier rows and shows the empty-state message.
        if (interactivities.size() < 1) {
            recyclerView.setAdapter(null);
            textMessage.setText(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.no_interactivities));
            textMessage.setVisibility(View.VISIBLE);
        } else {
            textMessage.setVisibility(View.INVISIBLE);
            // Each success installs a fresh layout manager and adapter, replacing earlier rows;
            // the adapter receives its own copy of the list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new InteractivitiesAdapter(new ArrayList<>(interactivities), this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onErrorGetInteractivities() {
        if (!isAdded()) return;

        // On error the message is shown, but any rows from an earlier successful load stay in the
        // list.
        textMessage.setText(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_interac_error));
        textMessage.setVisibility(View.VISIBLE);
        progressInteract.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(InteractivityComplete data) {

        // "ACR" items open url_reco and "PUS" items open url_push, each only when type_reco
        // contains "WEB"; any other connection value or type does nothing.
        switch (data.getConnect()) {
            case "ACR":
                if (data.getType_reco().contains("WEB")) {
                    Log.d("INTERACTIVITY", "CLICK:" + data.getUrl_reco());
                    // ACTION_VIEW with the parsed URI lets the system pick the app that opens the
                    // link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl_reco())));
                }
                break;
            case "PUS":
                if (data.getType_reco().contains("WEB")) {
                    Log.d("INTERACTIVITY", "CLICK:" + data.getUrl_push());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl_push())));
                }
                break;
        }


    }
}
