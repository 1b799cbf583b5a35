/*
 * Builds and shows the app's toasts and dialogs, supplying fixed wording where the caller gives
 * none. Only initCustomDialogProgress returns its dialog unshown, which leaves the caller to show
 * and dismiss it.
 */
package com.garleren.englishinterview.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.views.DialogCountDown;
import com.garleren.englishinterview.views.DialogMessage;
import com.garleren.englishinterview.views.DialogUpgrade;

public class MessageUtil {

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showDialogMessage(Context context, String title, String msg, boolean ok, boolean cancel) {
        // With a null listener the buttons only dismiss the dialog.
        new DialogMessage(context, title, msg, ok, cancel, null).show();
    }

    public void showDialogMessage(Context context, String title, String msg, boolean ok, boolean cancel,
                                  String okLabel, String cancelLabel, DialogMessage.ProcessDialogMessage listener) {
        DialogMessage dialog = new DialogMessage(context, title, msg, ok, cancel, listener);
        // The labels are set after the constructor's setInfo, so they replace the Close text it
        // gives a lone Cancel button.
        dialog.changeButtonName(okLabel, cancelLabel);
        dialog.show();
    }

    public Dialog initCustomDialogProgress(Context context, DialogInterface.OnCancelListener listener) {
        return initCustomDialogProgress(context, "Loading...", listener);
    }

    /**
     * A spinner with a message; not shown yet.
     */
    public Dialog initCustomDialogProgress(Context context, String message, DialogInterface.OnCancelListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_progress);
        ((TextView) dialog.findViewById(R.id.dialog_progress_msg)).setText(message);
        // The listener runs when the dialog is cancelled, such as by the back key, not when code
        // dismisses it.
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    public void showDialogCountDown(Context context, int seconds, DialogCountDown.ProcessDialogCountDown listener) {
        // The caption is fixed; seconds is passed through to DialogCountDown.
        new DialogCountDown(context, "Advertisement will show in", seconds, listener).show();
    }

    public void showDialogUpgrade(Context context, DialogUpgrade.ProcessDialogUpgrade listener) {
        new DialogUpgrade(context, listener).show();
    }
}
