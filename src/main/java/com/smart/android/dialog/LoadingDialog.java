/*
 * Shows a small, centred, wrap-content loading dialog whose layout and message come from an
 * optional Builder. build() and create(Builder) attach the Builder to the new dialog. onCreate
 * reads it to pick a custom layout id, a custom View, or one of two default layouts by Style, and
 * onStart copies its message into the tv_message view when one exists. setLoadingText writes into
 * the same Builder, creating a bare one if needed, and updates the view at once while the dialog
 * is showing.
 */
package com.smart.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Loading ProgressDialog
 */
public class LoadingDialog extends BaseDialog {

    /**
     * Holds the settings read in onCreate and onStart. It is null after create(Context) until
     * setLoadingText supplies one.
     */
    private Builder mBuilder;
    /**
     * Looked up by id in whichever layout is used, so it is null when a custom layout has no
     * tv_message; every use checks for that.
     */
    private TextView mMessageView;

    public LoadingDialog(Context context) {
        super(context, R.style.CD_Dialog_Loading);
    }

    public static LoadingDialog create(Builder builder) {
        LoadingDialog loadingDialog = new LoadingDialog(builder.context);
        loadingDialog.mBuilder = builder;
        return loadingDialog;
    }

    /**
     * Leaves mBuilder null, so onCreate falls back to the default loading layout and no message is
     * shown.
     */
    public static LoadingDialog create(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        return loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  Remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is chosen in this order: a positive layout id, then a custom View, then the
        // Style default. For example, a Builder with both a layout id and a View uses the layout
        // id and ignores the View.
        if (mBuilder != null) {
            if (mBuilder.layoutId > 0) {  // custom view
                setContentView(mBuilder.layoutId);
            } else if (mBuilder.content != null) {
                setContentView(mBuilder.content);
            } else { // default view
                // A null Style falls through to the loading layout, so only an explicit Success
                // picks the string layout.
                if (mBuilder.mStyle == Style.Success) {
                    setContentView(R.layout.cd_dialog_loading_str);
                } else {
                    setContentView(R.layout.cd_dialog_loading);
                }
            }
        } else {
            setContentView(R.layout.cd_dialog_loading);
        }
        mMessageView = (TextView) findViewById(R.id.tv_message);
        final Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;//  wrap_content
            wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            window.setGravity(Gravity.CENTER);
        }
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // if mMessageView is not null and customer set message
        if (mMessageView != null && mBuilder != null && !TextUtils.isEmpty(mBuilder.mMessage)) {
            // A null or empty message skips this branch and leaves the view as the layout defines
            // it.
            mMessageView.setText(mBuilder.mMessage);
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set loading text
     *
     * @param text
     */
    public void setLoadingText(CharSequence text) {
        // In Success style the message is fixed by the Builder, so text passed here is ignored.
        if (mBuilder != null && mBuilder.mStyle == Style.Success) {
            return;
        }
        if (mBuilder == null) {
            // The private no-argument Builder has no Context; here it only carries the message.
            mBuilder = new Builder();
        }
        this.mBuilder.mMessage = text;
        // A dialog already showing gets the new message now, as onStart would give it.
        if (isShowing() && mMessageView != null && !TextUtils.isEmpty(text)) {
            mMessageView.setText(text);
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set loading text
     *
     * @param res
     */
    public void setLoadingText(int res) {
        // Resolves the resource through the dialog's own Context, so this works on a dialog made
        // without a Builder.
        setLoadingText(getContext().getString(res));
    }


    /**
     * Loading Style
     */
    public enum Style {
        /**
         * default
         */
        Loading,
        /**
         * success
         */
        Success
    }


    public static class Builder {

        private Context context;
        private CharSequence mMessage;
        private int layoutId;
        private View content;
        /**
         * Stays null unless setStyle is called, and onCreate then treats it like Loading.
         */
        private Style mStyle;

        private Builder() {

        }

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Set the dialog style to Loading and Success, Success means that the message of display dialog is complete
         *
         * @param mStyle
         * @return
         */
        public Builder setStyle(Style mStyle) {
            this.mStyle = mStyle;
            return this;
        }

        /**
         * Set loading text
         *
         * @param message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Set loading text
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            this.mMessage = context.getString(message);
            return this;
        }


        /**
         * Set custom view
         *
         * @param layoutId
         * @return
         */
        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }


        /**
         * Set custom view
         *
         * @param content
         * @return
         */
        public Builder setContent(View content) {
            this.content = content;
            return this;
        }


        public LoadingDialog build() {
            // Each build() makes a new dialog that shares this Builder. Later setter calls, or
            // setLoadingText on any of those dialogs, change the message the others show in
            // onStart.
            return LoadingDialog.create(this);
        }

    }
}
