/*
 * Password-recovery dialog: the user types a username, the button hands it to the presenter, and
 * the dialog reports the outcome to the user and closes itself. The presenter is built in onCreate
 * with the dialog as its view, views are bound in onCreateView, and both result callbacks end by
 * dismissing.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.Objects;

public class ForgotDialog extends DialogFragment implements ForgotDialogInterface{
    @BindView(com.oblemex.interactvtymobile.oblemex.san_roque.R.id.edit_username)
    EditText username;
    @BindView(R.id.sendPass)
    AppCompatButton btnForgotPass;
    /**
     * Created in onCreate with this dialog as its view, so it exists before any click can reach
     * the button listener.
     */
    private PresenterInterface presenterInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) Objects.requireNonNull(getActivity()).getApplicationContext()).getComponent().inject(this);
        presenterInterface = new Presenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pass_fragment_dialog, container);
        // Fills username and btnForgotPass; this must run before the listener below, which reads
        // both fields.
        ButterKnife.bind(this, view);

        btnForgotPass.setOnClickListener(v -> {
            // Only an empty field is rejected; a username made of spaces is sent as typed.
            if(username.length()==0){
                username.setError(getString(R.string.empty_name));
            }else {
                presenterInterface.sendForgotPass(username.getText().toString());

                // The keyboard is hidden only when the activity has a focused view, using the
                // clicked button's window token.
                if (Objects.requireNonNull(getActivity()).getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added, so the title bar is removed
        // as soon as the dialog exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void OnSuccessSendForgotPass(String success) {
        Utils.log("FORGOT PASS SUCCESS-> " + success);
        Utils.showToast(getContext(), R.string.message_ok_forgotpass, true);
        // Success closes the dialog after the message; the server's text is only logged.
        this.dismiss();
    }

    /**
     * Logs the error, shows it (the server's text, or the connection error when there is none)
     * and closes the dialog.
     */
    @Override
    public void OnErrorSendForgotPass(String error) {
        Utils.log("FORGOT PASS ERROR->" + error);
        if (TextUtils.isEmpty(error))
            Utils.showToast(getContext(), R.string.message_connection_error, true);
        else
            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        this.dismiss();
    }
}
