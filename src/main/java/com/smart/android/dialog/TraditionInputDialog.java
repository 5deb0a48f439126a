/*
 * Shows a dialog with an optional subtitle and one text field, built on TraditionDialog, and hands
 * the typed text to the positive-button listener. The Builder keeps every setting in its own
 * fields. create() builds the dialog, runs the base setup, falls back to the input layout when no
 * content view was given, and copies the settings into the dialog. onCreate wraps the typed
 * listener as the positive click handler. onStart looks up the subtitle and input views and
 * applies the stored settings to them.
 */
package com.smart.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 传统输入框dialog
 */
public class TraditionInputDialog extends TraditionDialog {

    /**
     * 副标题文本
     */
    private CharSequence mSubTitleText;
    /**
     * Assigned in onStart with mInputView, so both are null until the dialog has first started.
     */
    private TextView mSubTitleView;

    /**
     * 输入框
     */
    private EditText mInputView;
    private CharSequence mInputContent;
    private CharSequence mInputHint;
    /**
     * Sizes go to TextView.setTextSize, which reads them as scaled pixels; zero or less leaves the
     * layout's size untouched.
     */
    private int mInputTextSize;
    private int mInputTextColor;
    private int mSubTextSize;
    private int mSubTextColor;
    private int mInputHintTextColor;
    /**
     * 输入框背景
     */
    private int mInputBackground;

    /**
     * 输入类型
     */
    private int mInputType;

    /**
     * Set only by Builder.create() and read once in onCreate.
     */
    private OnClickListener mOnClickListener;

    /**
     * Both constructors set the same defaults, so a dialog made without the Builder still has
     * colors and a background for onStart to apply.
     */
    public TraditionInputDialog(Context context) {
        super(context);
        mSubTextColor = Color.parseColor("#333333");
        mInputTextColor = Color.parseColor("#333333");
        mInputHintTextColor = Color.parseColor("#999999");
        mInputBackground = R.drawable.cd_drawable_bg_dialog_input;
    }

    public TraditionInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        mSubTextColor = Color.parseColor("#333333");
        mInputTextColor = Color.parseColor("#333333");
        mInputHintTextColor = Color.parseColor("#999999");
        mInputBackground = R.drawable.cd_drawable_bg_dialog_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no listener, this class registers no positive click handler of its own.
        if(mOnClickListener != null){
            setPositiveClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The text is read at click time, so the listener gets what the user typed,
                    // not the initial mInputContent.
                    mOnClickListener.onClick(dialogInterface,mInputView.getText().toString());
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The views are found by id in whatever content view was set; if a custom layout lacks an
        // id, its block below is skipped.
        mSubTitleView = findViewById(R.id.tv_sub_title);
        mInputView = findViewById(R.id.et_dialog_input);
        // The subtitle is made visible only for non-empty text; otherwise its visibility stays as
        // the layout defines it.
        if(mSubTitleView != null &&!TextUtils.isEmpty(mSubTitleText)){
            mSubTitleView.setVisibility(View.VISIBLE);
            mSubTitleView.setTextColor(mSubTextColor);
            if(mSubTextSize > 0){
                mSubTitleView.setTextSize(mSubTextSize);
            }
            mSubTitleView.setText(mSubTitleText);
        }
        if(mInputView != null){
            mInputView.setTextColor(mInputTextColor);
            if(mInputTextSize > 0){
                mInputView.setTextSize(mInputTextSize);
            }
            mInputView.setHint(mInputHint);
            mInputView.setHintTextColor(mInputHintTextColor);
            mInputView.setBackgroundResource(mInputBackground);
            // A type of 0 (the default) keeps the layout's input type.
            if(mInputType != 0){
                mInputView.setInputType(mInputType);
            }
            // Non-empty content is written on every start, so reopening the same dialog replaces
            // typed text with it; empty content leaves the field as it is.
            if(!TextUtils.isEmpty(mInputContent)){
                mInputView.setText(mInputContent);
            }
        }
    }

    /**
     * Positive-button callback that receives the field's text as a String.
     */
    public interface OnClickListener{
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog the dialog that received the click
         * @param string - 输入内容
         * @see TraditionInputDialog
         */
        void onClick(DialogInterface dialog, String string);
    }

    /**
     * Collects the input settings alongside the base builder's settings and copies them into a
     * TraditionInputDialog in create().
     */
    public static class Builder extends TraditionDialog.Builder {

        /**
         * 副标题文本
         */
        private CharSequence mSubTitleText;
        /**
         * 输入框提示内容
         */
        private CharSequence mInputHint;
        /**
         * 输入框内容
         */
        private CharSequence mInputContent;
        /**
         * 副标题字体大小
         */
        private int mSubTextSize;
        /**
         * 副标题字体颜色
         */
        private int mSubTextColor;

        /**
         * 输入框背景
         */
        private int mInputBackground;
        /**
         * 输入框提示内容颜色
         */
        private int mInputHintTextColor;
        /**
         * 输入框字体颜色
         */
        private int mInputTextColor;
        /**
         * 输入框字体大小
         */
        private int mInputTextSize;

        /**
         * Zero keeps the layout's input type; any other value is applied through
         * EditText.setInputType.
         */
        private int mInputType;

        /**
         * Kept here instead of being passed to the base builder, because the base listener type
         * cannot carry the input text.
         */
        private TraditionInputDialog.OnClickListener mOnPositiveClickListener;


        public Builder(Context context) {
            super(context);
            mSubTextColor = Color.parseColor("#333333");
            mInputTextColor = Color.parseColor("#333333");
            mInputHintTextColor = Color.parseColor("#999999");
            mInputType = 0;
            mInputBackground = R.drawable.cd_drawable_bg_dialog_input;
        }

        public Builder setInputBackground(int inputBackground){
            this.mInputBackground = inputBackground;
            return this;
        }

        public Builder setSubTitleText(CharSequence subTitleText){
            this.mSubTitleText = subTitleText;
            return this;
        }

        /**
         * Both base-typed overloads are final and throw, so callers can only attach a listener
         * that receives the text.
         */
        @Override
        public final TraditionDialog.Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener){
            throw new UnsupportedOperationException("不支持的操作 使用另一个方法");
        }

        @Override
        public final TraditionDialog.Builder setPositiveButton(final CharSequence text, final DialogInterface.OnClickListener listener){
            throw new UnsupportedOperationException("不支持的操作 使用另一个方法");
        }

        public TraditionInputDialog.Builder setPositiveButton(int textId, final TraditionInputDialog.OnClickListener listener){
            // The base builder gets a null listener and stores only the button text; the real
            // handler is attached in the dialog's onCreate.
            super.setPositiveButton(textId,null);
            mOnPositiveClickListener = listener;
            return this;
        }

        public TraditionInputDialog.Builder setPositiveButton(final CharSequence text, final TraditionInputDialog.OnClickListener listener){
            super.setPositiveButton(text,null);
            mOnPositiveClickListener = listener;
            return this;
        }


        /**
         * 设置输入框提示内容字体颜色
         * @param inputHintTextColor
         * @return
         */
        public Builder setInputHintTextColor(int inputHintTextColor){
            this.mInputHintTextColor = inputHintTextColor;
            return this;
        }

        /**
         * 设置输入框提示内容
         * @param inputHint
         * @return
         */
        public Builder setInputHint(CharSequence inputHint){
            this.mInputHint = inputHint;
            return this;
        }

        /**
         * 设置输入框字体大小
         * @param inputTextSize
         * @return
         */
        public Builder setInputTextSize(int inputTextSize){
            this.mInputTextSize = inputTextSize;
            return this;
        }

        /**
         * 设置输入框字体颜色
         * @param inputTextColor
         * @return
         */
        public Builder setInputTextColor(int inputTextColor){
            this.mInputTextColor = inputTextColor;
            return this;
        }

        /**
         * 设置输入框类型
         * @param InputType
         * @return
         */
        public Builder setInputType(int InputType){
            this.mInputType = InputType;
            return this;
        }

        /**
         * 设置副标题字体大小
         * @param subTextSize
         * @return
         */
        public Builder setSubTextSize(int subTextSize){
            this.mSubTextSize = subTextSize;
            return this;
        }

        /**
         * 设置副标题字体颜色
         * @param subTextColor
         * @return
         */
        public Builder setSubTextColor(int subTextColor){
            this.mSubTextColor = subTextColor;
            return this;
        }

        /**
         * Initial text put into the field when the dialog starts; null or empty leaves the field
         * unchanged.
         */
        public Builder setInputContent(CharSequence content){
            this.mInputContent = content;
            return this;
        }

        @Override
        public TraditionDialog create() {
            TraditionInputDialog dialog = new TraditionInputDialog(getContext());
            // The base setup runs first, then the content view check, so a view set during that
            // setup is kept rather than replaced by the default.
            create(dialog);
            if (getContentView() == null) {
                // The default layout supplies the tv_sub_title and et_dialog_input ids that
                // onStart looks up.
                setContentView(R.layout.cd_layout_dialog_tradition_input);
            }
            dialog.mContentView = getContentView();
            dialog.mSubTitleText = this.mSubTitleText;
            dialog.mInputHint = this.mInputHint;
            dialog.mInputContent = this.mInputContent;
            dialog.mInputTextColor = this.mInputTextColor;
            dialog.mInputTextSize = mInputTextSize;
            dialog.mInputHintTextColor = mInputHintTextColor;
            dialog.mInputBackground = mInputBackground;
            dialog.mInputType = this.mInputType;
            dialog.mSubTextColor = this.mSubTextColor;
            dialog.mSubTextSize = this.mSubTextSize;
            // The typed positive listener becomes the dialog's mOnClickListener, which onCreate
            // wraps.
            dialog.mOnClickListener = this.mOnPositiveClickListener;
            return dialog;
        }
    }

}
