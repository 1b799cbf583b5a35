/*
 * Dialog with an optional icon and title, an editable text field and up to two buttons, reporting
 * clicks to a ProcessDialogInput. The constructor finds the views and sets up click handling, then
 * setInfo sets the texts and chooses which buttons show; setIconTitle and changeButtonName can
 * adjust the dialog afterwards. OK passes the field's current text to click_Ok and leaves the
 * dialog open, while Cancel calls click_Cancel and then dismisses it.
 */
package com.garleren.englishinterview.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.BaseActivity;

public class DialogInput extends Dialog implements OnClickListener {

    public static abstract class ProcessDialogInput {
        public abstract void click_Ok(String input);
        public abstract void click_Cancel();
    }

    TextView txtTitle;
    EditText edtContent;
    ImageView imgIcon;
    Button btnOk, btnCancel;
    ProcessDialogInput listener;
    Activity activity;

    public DialogInput(Context context, String title, String content, boolean btnOK_boolean,
                       boolean btnCancel_boolean, ProcessDialogInput processDialog) {
        super(context);
        // The cast requires the context to be an Activity.
        activity = (Activity) context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_input);

        this.listener = processDialog;

        this.imgIcon = (ImageView) findViewById(R.id.dialog_msg_icon);
        this.txtTitle = (TextView) findViewById(R.id.dialog_msg_title);
        // Every text view uses the static typeface BaseActivity.font.
        this.txtTitle.setTypeface(BaseActivity.font);
        this.edtContent = (EditText) findViewById(R.id.dialog_edt_content);
        this.edtContent.setTypeface(BaseActivity.font);

        this.btnOk = (Button) findViewById(R.id.dialog_msg_btnOK);
        this.btnOk.setTypeface(BaseActivity.font);
        this.btnOk.setOnClickListener(this);

        this.btnCancel = (Button) findViewById(R.id.dialog_msg_btnCancel);
        this.btnCancel.setTypeface(BaseActivity.font);
        this.btnCancel.setOnClickListener(this);

        setInfo(title, content, btnOK_boolean, btnCancel_boolean);
    }

    public void setInfo(String title, String content, boolean btnOK_boolean,
                        boolean btnCancel_boolean) {

        // The icon is hidden on every call, so an icon shows only if setIconTitle is called after
        // setInfo, including the call the constructor makes.
        this.imgIcon.setVisibility(View.GONE);

        // An empty title hides the title view; a null title throws NullPointerException here.
        if (title.length() > 0) {
            this.txtTitle.setText(title);
            this.txtTitle.setVisibility(View.VISIBLE);
        } else
            this.txtTitle.setVisibility(View.GONE);

        this.edtContent.setText(content);

        if (btnOK_boolean) {
            this.btnOk.setOnClickListener(this);
            this.btnOk.setVisibility(View.VISIBLE);
        } else
            this.btnOk.setVisibility(View.GONE);

        if (btnCancel_boolean) {
            // When Cancel is the only button shown, its label becomes "Close".
            if (!btnOK_boolean)
                this.btnCancel.setText("Close");
            this.btnCancel.setOnClickListener(this);
            this.btnCancel.setVisibility(View.VISIBLE);
        } else
            this.btnCancel.setVisibility(View.GONE);
    }

    public void changeButtonName(String nameButtonOk, String nameButtonCanncel) {
        this.btnCancel.setText(nameButtonCanncel);
        this.btnOk.setText(nameButtonOk);
    }

    public void setIconTitle(int id) {
        // Passing -1 hides the icon; any other value is used as a drawable resource id for the
        // icon's background.
        if (id != -1) {
            this.imgIcon.setBackgroundResource(id);
            this.imgIcon.setVisibility(View.VISIBLE);
        } else
            this.imgIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == this.btnCancel) {
            listener.click_Cancel();
            this.dismiss();
        } else if (v == this.btnOk) {
            // OK does not dismiss the dialog, so the listener has to dismiss it once it accepts
            // the input.
            listener.click_Ok(edtContent.getText().toString());
        }
    }
}
