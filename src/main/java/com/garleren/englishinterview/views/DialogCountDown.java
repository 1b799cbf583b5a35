/*
 * Full-screen dialog that shows a message and a number counting down once per second from num,
 * then dismisses itself and calls countdown_finish. The countdown starts in the constructor, not
 * when the dialog is shown.
 */
package com.garleren.englishinterview.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garleren.englishinterview.R;

public class DialogCountDown extends Dialog {

    public static abstract class ProcessDialogCountDown {
        public abstract void countdown_finish();
    }

    TextView txtMsg, txtNum;
    Activity activity;
    ProcessDialogCountDown processDialogCountDown;

    public DialogCountDown(Context context, String msg, int num, ProcessDialogCountDown processDialogCountDown) {
        super(context);
        // The cast requires the context to be an Activity.
        this.activity = (Activity) context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_countdown);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.processDialogCountDown = processDialogCountDown;

        txtMsg = (TextView) findViewById(R.id.dg_countdown_msg);
        txtMsg.setText(msg);
        txtNum = (TextView) findViewById(R.id.dg_countdown_num);
        txtNum.setText(String.valueOf(num));

        // The total length is num seconds with a tick every 1000 ms; a num of 0 or less finishes
        // at once.
        new CountDownTimer(num * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 2999 ms left shows as 2.
                txtNum.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                DialogCountDown.this.dismiss();
                processDialogCountDown.countdown_finish();
            }
        }.start();
    }
}
