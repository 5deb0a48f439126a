/*
 * Shows a dialog pinned to the bottom of the window at full width, holding one caller-supplied
 * View inside a LinearLayout root. The Builder gathers either a ready View or a layout resource,
 * plus an optional LifeCallback, and copies them into the dialog's private fields. onCreate then
 * inflates the shell layout, attaches the View and fires onCreated, while onStart and onStop
 * forward to onStarted and onStoped. Everything must be set through the Builder before the dialog
 * is first shown, because the content is attached only in onCreate.
 */
package com.smart.android.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class BottomSheetDialog extends BaseDialog {

    public BottomSheetDialog(Context context) {
        this(context, R.style.CD_Dialog_BottomSheet);
    }

    BottomSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Assigned only by Builder.create and read only in onCreate, so the View must be in place
     * before the first show to appear at all.
     */
    private View mContent;
    private LifeCallback mLifeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_layout_dialog_bottom_sheet);
        mContainer = (LinearLayout) findViewById(R.id.root);
        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ActionBar.LayoutParams.MATCH_PARENT;
            layoutParams.height = ActionBar.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // When the builder had neither a View nor a positive layout id, nothing is added to the
        // root container.
        if (mContent != null) {
            mContainer.addView(mContent);
        }

        // Runs after the content is attached, so the callback can already look up views inside it
        // through the dialog.
        if (this.mLifeCallback != null) {
            mLifeCallback.onCreated(this, savedInstanceState);
        }
    }

    private LinearLayout mContainer;

    @Override
    protected void onStart() {
        super.onStart();

        if (mLifeCallback != null) {
            // The callback receives the root container, not the content View itself. onStart runs
            // on every show, so this can fire more than once for one dialog.
            mLifeCallback.onStarted(this, mContainer);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLifeCallback != null) {
            mLifeCallback.onStoped(this);
        }
    }

    public static class Builder {

        private View mContent;
        private LifeCallback mLifeCallback;
        private Context mContext;
        private int layoutId;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setContent(View mContent) {
            this.mContent = mContent;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setLifeCallback(LifeCallback mLifeCallback) {
            this.mLifeCallback = mLifeCallback;
            return this;
        }


        public BottomSheetDialog create() {
            // Always uses the default bottom-sheet theme.
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);

            // A View from setContent wins over setLayoutId. The layout is inflated only when no
            // View was set and the id is above zero.
            View content = mContent;
            if (content == null && layoutId > 0) {
                // The inflated view is kept local to this call, so each create() inflates its
                // own View.
                content = LayoutInflater.from(mContext).inflate(layoutId, null);
            }

            bottomSheetDialog.mContent = content;
            bottomSheetDialog.mLifeCallback = mLifeCallback;
            return bottomSheetDialog;
        }
    }


    public interface LifeCallback {
        void onCreated(Dialog dialog, Bundle savedInstanceState);

        void onStarted(Dialog dialog, View contentView);

        void onStoped(Dialog dialog);
    }
}
