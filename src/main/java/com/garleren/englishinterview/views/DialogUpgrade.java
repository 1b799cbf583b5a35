/*
 * Full-screen dialog with an upgrade button and a close button; each click dismisses the dialog
 * and then calls click_upgrade or click_close on the given ProcessDialogUpgrade.
 */
package com.garleren.englishinterview.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.garleren.englishinterview.R;

public class DialogUpgrade extends Dialog {

    Activity activity;

    public DialogUpgrade(Context context, ProcessDialogUpgrade listener) {
        super(context);
        // The cast requires the context to be an Activity.
        this.activity = (Activity) context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.model_upgrade_pro);

        // Both window dimensions match the parent, which makes the dialog fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.listener = listener;

        btnUpgrade = (Button) findViewById(R.id.model_upgrade_btnUpgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The click handlers call the constructor's listener parameter, which shadows the
                // field of the same name.
                listener.click_upgrade();
            }
        });

        btnClose = (ImageButton) findViewById(R.id.model_upgrade_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.click_close();
            }
        });
    }

    Button btnUpgrade;
    ImageButton btnClose;

    /**
     * Callback for the two buttons; each method runs after the dialog has been dismissed.
     */
    public static abstract class ProcessDialogUpgrade {
        public abstract void click_upgrade();

        public abstract void click_close();
    }

    ProcessDialogUpgrade listener;
}
