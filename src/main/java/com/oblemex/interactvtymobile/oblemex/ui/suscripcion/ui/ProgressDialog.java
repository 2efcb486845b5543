package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.oblemex.interactvtymobile.oblemex.R;

/**
 * A non-cancellable dialog with a spinner and a message, shown while a request or purchase runs.
 * One instance is shown and hidden again as often as needed.
 */
public class ProgressDialog {
    private final Context context;
    private AlertDialog dialog;
    private TextView message;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public void show(String text) {
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_message, null);
            message = view.findViewById(R.id.progress_dialog_text);
            dialog = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                    .setView(view)
                    .setCancelable(false)
                    .create();
        }
        message.setText(text);
        dialog.show();
    }

    public void hide() {
        if (dialog != null)
            dialog.dismiss();
    }
}
