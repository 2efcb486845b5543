/*
 * Lets the user enter a link code and submit it with the button or the keyboard's done action. A
 * non-empty code goes to LinkPresenter, and an empty one puts an error on the field. The presenter
 * is built with this fragment as its view, and the two interface callbacks handle the outcome.
 * onSuccessLink swaps a ListenFragment into content_frame, and linkError shows a Snackbar. The
 * view fields are null until ButterKnife binds them in onCreateView, which is why the listeners
 * are attached only after that call. onStart and onStop pass the lifecycle on to StatsModule.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.san_roque.R;
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

@Deprecated
public class LinkFragment extends Fragment implements LinkInterface {
    /**
     * Holds the fully qualified class name, so it can serve as a unique fragment or log tag.
     */
    public static final String TAG = LinkFragment.class.getName();
    private LinkPresenterInterface linkPresenterInterface;
    @BindView(R.id.btn_link)
    Button btnLink;
    @BindView(R.id.text_code)
    TextView txtCode;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((OblemexApp) requireActivity().getApplicationContext()).getComponent().inject(this);
        // A new presenter is made on every onCreateView, so a recreated view gets its own
        // presenter bound to this fragment.
        linkPresenterInterface = new LinkPresenter(this);
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_link, container, false);
        // Fills btnLink and txtCode from the inflated view; the click and editor listeners below
        // would hit null fields if set before this call.
        ButterKnife.bind(this, view);
        btnLink.setOnClickListener(v -> {
            // Only the length is checked, so a code of spaces counts as non-empty and is sent as
            // typed.
            if (txtCode.getText().length() != 0)
                linkPresenterInterface.tryToLink(txtCode.getText().toString());
            else
                txtCode.setError(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_codelink_error));
        });
        /* Procemimiento que manda a llamar cuando el usuario presiona el boton done del teclado */
        txtCode.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the key event; any action other than IME_ACTION_DONE returns
            // false and keeps the keyboard's default handling.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (txtCode.getText().length() != 0) {
                    /* Esconder el Teclado */
                    View focusedView = getActivity().getCurrentFocus();
                    // getCurrentFocus is null when no view has focus; then the keyboard is left
                    // alone but the link attempt still goes ahead.
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                    linkPresenterInterface.tryToLink(txtCode.getText().toString());
                } else
                    txtCode.setError(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_codelink_error));
                // The done action is marked handled even when the code is empty, so only the error
                // is shown and the default done behaviour is skipped.
                handled = true;
            }
            return handled;
        });
        ((MainActivity) requireActivity()).setActionBarTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_link));
        return view;
    }

    @Override
    public void onSuccessLink() {
        Toast.makeText(getActivity(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_link_success), Toast.LENGTH_LONG).show();
        // The new ListenFragment gets an empty argument bundle.
        Bundle bundle = new Bundle();
        Fragment newFragment = new ListenFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        newFragment.setArguments(bundle);
        // replace removes this fragment from content_frame, so once the commit runs this view is
        // gone.
        transaction.replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame, newFragment);
        transaction.commit();
    }

    @Override
    public void linkError() {
        Log.d("LINK", "ERROR");
        // requireView throws IllegalStateException if the callback arrives after the fragment's
        // view has been destroyed.
        Snackbar.make(requireView(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_link_error), Snackbar.LENGTH_LONG).show();
    }

    /* Funciones para Analytics */
    @Override
    public void onStart() {
        super.onStart();
        // Paired with StatsModule.onStop in onStop, so the stats session matches the fragment's
        // visible period.
        StatsModule.onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        StatsModule.onStop();
    }
}
