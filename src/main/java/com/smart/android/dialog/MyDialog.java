/*
 * Shows a yes/no confirmation AlertDialog with an optional title, a message and button labels,
 * each stored by a chained setter. onCreate inflates the layout and then runs three steps in
 * order. initView finds the views and hides the no button in single mode, initData copies the
 * non-null texts into them, and initEvent wires both buttons to dismiss the dialog and then call
 * the matching listener. The text, single-button and outside-touch setters must be called before
 * the first show. Listeners are read at click time, and setIsCancelable takes effect at once.
 */
package com.smart.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MyDialog extends AlertDialog {

    private Button yes;
    private Button no;
    private TextView tvtitle;
    private String title;
    private TextView messageTv;
    /**
     * 是否点击界面以外销毁
     */
    private boolean canceledOnTouchOutside;
    /**
     * message
     */
    private String messageStr;
    /**
     * determine
     */
    private String yesStr;
    /**
     * cancel
     */
    private String noStr;
    /**
     * Only one button
     */
    private boolean isSiagle;

    /**
     * Either listener may stay null, and that button then only dismisses the dialog.
     */
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    /**
     * only show yes
     *
     * @param isSiagle
     */
    public MyDialog setSiagle(boolean isSiagle) {
        this.isSiagle = isSiagle;
        return this;
    }

    /**
     * A null label keeps the earlier label, or the layout's own text. The listener is replaced
     * even when it is null.
     */
    public MyDialog setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
        return this;
    }

    public MyDialog setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
        return this;
    }

    public MyDialog(Context context) {
        super(context, R.style.CD_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_dialog_my_dialog);
        // The field defaults to false, so unless setCanceleOnTouchOutside(true) was called first,
        // outside touches do not cancel the dialog.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // dismiss is requested before the listener runs, for both buttons.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {
        // Null fields leave the layout's own text in place. The title view is made visible only
        // for a non-empty title and otherwise keeps its layout visibility.
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        if (!TextUtils.isEmpty(title)) {
            tvtitle.setVisibility(View.VISIBLE);
            tvtitle.setText(title);
        }
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        messageTv = (TextView) findViewById(R.id.message);
        // Single mode only hides the no button; initEvent still sets its click listener.
        if (isSiagle) {
            no.setVisibility(View.GONE);
        }
    }

    /**
     * title
     *
     * @param title
     */
    public MyDialog setTitle(String title) {
        // Overloads AlertDialog's CharSequence setTitle. A String argument lands in this field and
        // the custom title view rather than in the window title.
        this.title = title;
        return this;
    }

    /**
     * message
     *
     * @param message
     */
    public MyDialog setMessage(String message) {
        this.messageStr = message;
        return this;
    }

    /**
     * Click ungreyed position destroy
     *
     * @param isCanceled
     */
    public MyDialog setCanceleOnTouchOutside(boolean isCanceled) {
        this.canceledOnTouchOutside = isCanceled;
        return this;
    }

    /**
     * Is cancel available
     *
     * @param isCanceled
     */
    public MyDialog setIsCancelable(boolean isCanceled) {
        // Applied to the dialog immediately, unlike the text setters, which wait for onCreate.
        setCancelable(isCanceled);
        return this;
    }

}
