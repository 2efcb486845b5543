package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragmentInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyInteractivitiesActivityTest {

    private static String tap(MyInteractivitiesActivity a, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) a.findViewById(R.id.recyclerInteract)).getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(row, position);
        row.itemView.performClick();
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsThePushedAndRecognisedInteractivitiesAndOpensTheirWeb() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            new ListenPresenter((ListenFragmentInterface) null).sendStatisticACR("ana-phone-01", "401", "ACR");
            StubServer.waitFor(() -> {
                try {
                    return server.get(Globals.API_PUSH_ACR, JsonObject.class).toString().contains("\"id\":401");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            MyInteractivitiesActivity a = Robolectric.buildActivity(MyInteractivitiesActivity.class).setup().get();
            RecyclerView list = a.findViewById(R.id.recyclerInteract);
            StubServer.waitFor(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("https://portal.platform.example/harbour/map", tap(a, 0));
            assertEquals("https://portal.platform.example/harbour/2", tap(a, 1));
        }
    }

    @Test
    public void showsTheErrorThenTheEmptyListOnRefresh() throws Exception {
        try (StubServer server = new StubServer()) {
            MyInteractivitiesActivity a = Robolectric.buildActivity(MyInteractivitiesActivity.class).setup().get();
            TextView message = a.findViewById(R.id.txt_no_interac);
            SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
            Runnable refresh = () -> {
                swipe.setRefreshing(true);
                ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
                StubServer.waitFor(() -> !swipe.isRefreshing());
            };
            refresh.run();
            assertEquals(a.getString(R.string.message_interac_error), message.getText().toString());
            server.login("demo", "demo1234");
            refresh.run();
            assertEquals(a.getString(R.string.no_interactivities), message.getText().toString());
        }
    }
}
