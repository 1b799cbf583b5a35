/*
 * The constructor finds the views, sets the app's shared typeface on each text view and wires both
 * buttons to this dialog's onClick. setInfo then decides what is visible. A click on either button
 * reports to the optional ProcessDialogMessage and dismisses the dialog.
 */
package com.garleren.englishinterview.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;

/**
 * Dialog with a message and optional OK and Cancel buttons.
 */
public class DialogMessage extends Dialog implements OnClickListener {

    /**
     * Callbacks for the two buttons; both must be implemented even when one button is hidden.
     */
    public static abstract class ProcessDialogMessage {
        public abstract void click_Ok();
        public abstract void click_Cancel();
    }

    TextView txtTitle, txtContent;
    ImageView imgIcon;
    Button btnOk, btnCancel;
    ProcessDialogMessage listener;

    /**
     * processDialog may be null when the buttons only close the dialog.
     */
    public DialogMessage(Context context, String title, String content, boolean btnOK_boolean,
                         boolean btnCancel_boolean, ProcessDialogMessage processDialog) {
        super(context);

        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_message);

        this.listener = processDialog;

        this.imgIcon = (ImageView) findViewById(R.id.dialog_msg_icon);
        this.txtTitle = (TextView) findViewById(R.id.dialog_msg_title);
        // BaseActivity.font is read here at construction, so a later change to it doesn't reach a
        // dialog already built.
        this.txtTitle.setTypeface(BaseActivity.font);
        this.txtContent = (TextView) findViewById(R.id.dialog_msg_content);
        this.txtContent.setTypeface(BaseActivity.font);

        this.btnOk = (Button) findViewById(R.id.dialog_msg_btnOK);
        this.btnOk.setTypeface(BaseActivity.font);
        this.btnOk.setOnClickListener(this);

        this.btnCancel = (Button) findViewById(R.id.dialog_msg_btnCancel);
        this.btnCancel.setTypeface(BaseActivity.font);
        this.btnCancel.setOnClickListener(this);

        setInfo(title, content, btnOK_boolean, btnCancel_boolean);
    }

    /**
     * Can be called again to reuse the dialog; the icon view is hidden every time.
     */
    public void setInfo(String title, String content, boolean btnOK_boolean,
                        boolean btnCancel_boolean) {

        this.imgIcon.setVisibility(View.GONE);

        // An empty title hides the title view.
        if (title != null && title.length() > 0) {
            this.txtTitle.setText(title);
            this.txtTitle.setVisibility(View.VISIBLE);
        } else
            this.txtTitle.setVisibility(View.GONE);

        this.txtContent.setText(content);

        // GONE, not INVISIBLE, so the layout closes the space of a hidden button.
        this.btnOk.setVisibility(btnOK_boolean ? View.VISIBLE : View.GONE);

        if (btnCancel_boolean) {
            // With only Cancel shown, its label becomes Close.
            if (!btnOK_boolean)
                this.btnCancel.setText("Close");
            this.btnCancel.setVisibility(View.VISIBLE);
        } else
            this.btnCancel.setVisibility(View.GONE);
    }

    /**
     * Replaces any Close text from setInfo, but a later setInfo showing only Cancel sets it back
     * to Close.
     */
    public void changeButtonName(String nameButtonOk, String nameButtonCanncel) {
        this.btnCancel.setText(nameButtonCanncel);
        this.btnOk.setText(nameButtonOk);
    }

    /**
     * Both buttons call back first, then dismiss.
     */
    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity, and with a null listener a click only closes the
        // dialog.
        if (v == this.btnCancel) {
            if (listener != null)
                listener.click_Cancel();
        } else if (v == this.btnOk) {
            if (listener != null)
                listener.click_Ok();
        }
        this.dismiss();
    }
}
