/*
 * Builds a general confirmation dialog with an optional title, a message or a custom content View,
 * and one or two buttons, all styled from a Builder. Builder setters only record values; create()
 * makes a dialog, and the protected create(dialog) copies the recorded values into that dialog's
 * private fields, which also lets a subclass fill its own instance. onCreate picks the frame
 * layout and looks up the title, divider, content container and buttons, choosing the
 * single-button or two-button set. onStart then applies texts, colours, sizes and padding, and
 * registers this class as the buttons' click handler. onClick maps button ids to the positive or
 * negative DialogInterface listener, and without a listener it dismisses.
 */
package com.smart.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用dialog,可以由Builder自定义文字、颜色，content布局等，也可继承此类自定义
 */

public class TraditionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Protected, so subclasses can read or replace it. When it is null, onStart shows mMessage in
     * a generated TextView instead.
     */
    protected View mContentView;
    private CharSequence mTitleText;
    private int mTitleTextSize;
    /**
     * Dark grey by default. Builder.create(dialog) overwrites it with the builder's value, which
     * has the same default.
     */
    private int mTitleTextColor = Color.parseColor("#333333");
    private CharSequence mMessage;
    /**
     * Gravity for the generated message TextView. It is applied only when that view is first
     * created.
     */
    private int mMessageGravity;
    private int mMessageTextSize;


    private int mMessageTextColor = Color.parseColor("#333333");

    private View mTitleContainer;
    private TextView mTitleView;
    private View mDivisionView;
    private LinearLayout mContentContainer;

    /**
     * Created lazily in onStart and reused on later starts, so the message view is added to the
     * container only once.
     */
    private TextView mMessageView;


    private Button mPositiveButton;

    private CharSequence mPositiveText;


    private int mPositiveTextColor = Color.parseColor("#333333");


    private int mPositiveTextSize;

    private DialogInterface.OnClickListener mPositiveClickListener;

    private Button mNegativeButton;


    private CharSequence mNegativeText;

    private int mNegativeTextColor = Color.parseColor("#333333");


    private int mNegativeTextSize;


    private DialogInterface.OnClickListener mNegativeClickListener;

    /**
     * When set, it replaces the whole default layout. findViewById returns null for any id it
     * lacks, and each lookup result below is null-checked before use.
     */
    private View mFrameView;


    private boolean hiddenTitleDivision;


    /**
     * Stored in pixels. Zero means unset and becomes 16 dp in onStart. Left and right have no
     * Builder setter, so they take that default.
     */
    private int mContentViewPaddingTop;
    private int mContentViewPaddingBottom;
    private int mContentViewPaddingLeft;
    private int mContentViewPaddingRight;

    private boolean isSingleButton;

    public TraditionDialog(Context context) {
        this(context, R.style.CD_Dialog);

    }

    public TraditionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static TraditionDialog create(Context context) {
        return new TraditionDialog.Builder(context).create();
    }

    /**
     * Delegates to the Builder, so the dialog gets the builder's Context and all its recorded
     * settings.
     */
    public static TraditionDialog create(Builder builder) {
        return builder.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TraditionDialog布局
        if (mFrameView != null) {
            // The frame View is used as given. A Builder reused for two dialogs hands the same
            // frame View to both.
            setContentView(mFrameView);
        } else {
            setContentView(R.layout.cd_layout_dialog_tradition);
        }
        // 标题容器
        mTitleContainer = findViewById(R.id.ll_title);
        // 标题
        mTitleView = (TextView) findViewById(R.id.tv_title);
        // 标题下面的分割线
        mDivisionView = findViewById(R.id.view_division);
        // 消息存放的容器
        mContentContainer = (LinearLayout) findViewById(R.id.ll_content_container);
        // 取消按钮
        mNegativeButton = (Button) findViewById(R.id.btn_negative);
        // 按钮所在的父容器
        View buttonsContainer = findViewById(R.id.rl_multi_button);

        // mNegativeButton was already looked up above, so in single mode it still refers to
        // btn_negative and still gets its text and listener in onStart. Only the positive button
        // switches to btn_single_positive.
        if (isSingleButton) {
            if (buttonsContainer != null) {
                buttonsContainer.setVisibility(View.GONE);
            }
            mPositiveButton = (Button) findViewById(R.id.btn_single_positive);
            if (mPositiveButton != null) {
                mPositiveButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (buttonsContainer != null) {
                buttonsContainer.setVisibility(View.VISIBLE);
            }
            mPositiveButton = (Button) findViewById(R.id.btn_positive);
            mNegativeButton = (Button) findViewById(R.id.btn_negative);
        }
        // Only gravity changes; width and height stay as the theme sets them.
        final Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // An empty title leaves the container and title view as the layout defines them. Colour
        // and size are applied only when there is a title.
        if (mTitleView != null && !TextUtils.isEmpty(mTitleText)) {
            if (mTitleContainer != null) {
                mTitleContainer.setVisibility(View.VISIBLE);
            }
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleTextColor);
            // Sizes apply only when positive and go through setTextSize, which TextView reads as
            // sp. Zero keeps the layout's size.
            if (mTitleTextSize > 0) {
                mTitleView.setTextSize(mTitleTextSize);
            }
        }

        // The divider is only ever hidden here and never shown again.
        if (mDivisionView != null) {
            if (hiddenTitleDivision) {
                mDivisionView.setVisibility(View.GONE);
            }
        }


        if (mContentContainer != null) {
            // With no padding set, all four sides become Utils.dip2px(context, 16). After
            // setContentViewPaddingTop(8), only the top uses the 8 dp value. The defaults are
            // written back into the fields, so later starts skip these conversions.
            if (mContentViewPaddingTop == 0) {
                mContentViewPaddingTop = Utils.dip2px(getContext(), 16);
            }
            if (mContentViewPaddingBottom == 0) {
                mContentViewPaddingBottom = Utils.dip2px(getContext(), 16);
            }
            if (mContentViewPaddingLeft == 0) {
                mContentViewPaddingLeft = Utils.dip2px(getContext(), 16);
            }
            if (mContentViewPaddingRight == 0) {
                mContentViewPaddingRight = Utils.dip2px(getContext(), 16);
            }
            mContentContainer.setPadding(mContentViewPaddingLeft, mContentViewPaddingTop, mContentViewPaddingRight, mContentViewPaddingBottom);

            if (mContentView != null) {

                // onStart runs on each show, and this check stops the same View being added twice.
                // addView throws if the View is still attached to a different parent.
                if (mContentView.getParent() != mContentContainer) {
                    mContentContainer.addView(mContentView);
                }
            } else {
                // Without a content view, the message goes into a TextView created on the first
                // start. A null message shows as empty text.
                if (mMessageView == null) {
                    mMessageView = new TextView(getContext());
                    mMessageView.setGravity(mMessageGravity); // 设置消息对齐方式
                    mContentContainer.addView(mMessageView); // 添加到 消息布局中
                }

                mMessageView.setText(mMessage);
                // 有字体大小 就设置
                if (mMessageTextSize > 0) {
                    mMessageView.setTextSize(mMessageTextSize);
                }
                mMessageView.setTextColor(mMessageTextColor);
            }
        }


        // The negative button keeps its layout text when mNegativeText is empty. Its colour is
        // always applied and defaults to dark grey.
        if (mNegativeButton != null) {
            if (!TextUtils.isEmpty(mNegativeText)) {
                mNegativeButton.setText(mNegativeText);
            }
            mNegativeButton.setTextColor(mNegativeTextColor);
            if (mNegativeTextSize > 0) {
                mNegativeButton.setTextSize(mNegativeTextSize);
            }
            // Registering the dialog itself routes both buttons' clicks to onClick below.
            mNegativeButton.setOnClickListener(this);

        }

        if (mPositiveButton != null) {
            if (!TextUtils.isEmpty(mPositiveText)) {
                mPositiveButton.setText(mPositiveText);
            }
            mPositiveButton.setTextColor(mPositiveTextColor);
            if (mPositiveTextSize > 0) {
                mPositiveButton.setTextSize(mPositiveTextSize);
            }
            mPositiveButton.setOnClickListener(this);
        }
    }

    /**
     * Set yes click
     *
     * @param positiveClickListener
     */
    protected void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        // Lets subclasses swap the positive handler after creation; onClick reads the field on
        // every click.
        this.mPositiveClickListener = positiveClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only these three ids are handled, so a custom frame View must reuse them for its buttons
        // to respond.
        if (v.getId() == R.id.btn_positive ||
                v.getId() == R.id.btn_single_positive) {
            if (mPositiveClickListener != null) {
                // The which argument is 1 for positive and 0 for negative. Once a listener is set,
                // the dialog stays open unless that listener dismisses it.
                mPositiveClickListener.onClick(this, 1);
            } else {
                this.dismiss();
            }
        } else if (v.getId() == R.id.btn_negative) {
            if (mNegativeClickListener != null) {
                mNegativeClickListener.onClick(this, 0);
            } else {
                this.dismiss();
            }
        }
    }

    /**
     * These getters return null before onCreate, since the views are looked up there.
     */
    public TextView getTitleView() {
        return mTitleView;
    }

    public Button getPositiveButton() {
        return mPositiveButton;
    }

    public Button getNegativeButton() {
        return mNegativeButton;
    }

    public static class Builder {
        private CharSequence mTitle;
        private int mTitleTextSize;
        private int mTitleTextColor = Color.parseColor("#333333");
        private CharSequence mMessage;
        /**
         * Centred by default; setMessage(text, gravity) replaces it.
         */
        private int mMessageGravity = Gravity.CENTER;
        private int mMessageTextSize;
        private int mMessageTextColor = Color.parseColor("#333333");
        private boolean isSingleButton;
        private CharSequence mPositiveText;
        private int mPositiveTextColor = Color.parseColor("#333333");
        private int mPositiveTextSize;
        private DialogInterface.OnClickListener mPositiveClickListener;
        private CharSequence mNegativeText;
        private int mNegativeTextColor = Color.parseColor("#333333");
        private int mNegativeTextSize;
        private DialogInterface.OnClickListener mNegativeClickListener;
        /**
         * A single View instance: every dialog created from this Builder receives this same View.
         */
        private View mContentView;
        private View mFrameView;
        private Context mContext;
        private boolean hiddenTitleDivision;

        private int mContentViewPaddingTop;
        private int mContentViewPaddingBottom;

        public Builder(Context context) {
            this.mContext = context;

        }

        /**
         * Custom layout
         *
         * @param frameView
         * @return
         */
        public Builder setFrameView(View frameView) {
            this.mFrameView = frameView;
            return this;
        }

        /**
         * Custom layout
         *
         * @param layoutId
         * @return
         */
        public Builder setFrameView(int layoutId) {
            // Inflated at once with no parent, so the layout_ attributes on the XML root are not
            // applied.
            this.mFrameView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        /**
         * Custom content  layout
         *
         * @param contentView
         * @return
         */
        public Builder setContentView(View contentView) {
            this.mContentView = contentView;
            return this;
        }

        /**
         * Custom content layout
         *
         * @param layoutId
         * @return
         */
        public Builder setContentView(int layoutId) {
            // Inflated at once, so getContentView can return it for view lookups before any dialog
            // exists.
            this.mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        /**
         * Get the Content ContentView of layout
         *
         * @return
         */
        public View getContentView() {
            return mContentView;
        }


        public Builder setTitle(CharSequence text) {
            this.mTitle = text;
            return this;
        }

        public Builder setTitle(int resId) {
            this.mTitle = mContext.getString(resId);
            return this;
        }


        /**
         * Zero, the default, keeps the layout's title size.
         */
        public Builder setTitleTextSize(int size) {
            this.mTitleTextSize = size;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.mTitleTextColor = color;
            return this;
        }


        public Builder setMessage(CharSequence text) {
            this.mMessage = text;
            return this;
        }

        /**
         * Set sequence and gravity of message
         *
         * @param text
         * @param grivity
         * @return
         */
        public Builder setMessage(CharSequence text, int grivity) {
            this.mMessage = text;
            this.mMessageGravity = grivity;
            return this;
        }

        public Builder setMessage(int resId) {
            this.mMessage = mContext.getString(resId);
            return this;
        }

        public Builder setMessageTextSize(int size) {
            this.mMessageTextSize = size;
            return this;
        }

        public Builder setMessageTextColor(int color) {
            this.mMessageTextColor = color;
            return this;
        }

        /**
         * Display single button
         *
         * @return
         */
        public Builder singleButton() {
            // Makes onCreate hide the two-button container and use btn_single_positive. This
            // Builder has no call that turns it back off.
            this.isSingleButton = true;
            return this;
        }


        public Builder setPositiveTextSize(int size) {
            this.mPositiveTextSize = size;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.mPositiveTextColor = color;
            return this;
        }

        /**
         *
         * @param text yes text
         * @param listener  yes listener
         * @return Builder
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mPositiveText = text;
            this.mPositiveClickListener = listener;
            return this;
        }

        /**
         * Sets only the text, and any listener set earlier stays.
         */
        public Builder setPositiveButton(CharSequence text) {
            this.mPositiveText = text;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }


        public Builder setNegativeTextSize(int size) {
            this.mNegativeTextSize = size;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            this.mNegativeTextColor = color;
            return this;
        }


        /**
         * @param text no text
         * @param listener  no listener
         * @return  Builder
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeText(text, listener);
        }

        public Builder setNegativeText(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mNegativeText = text;
            this.mNegativeClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {

            return setNegativeText(text);
        }

        public Builder setNegativeText(CharSequence text) {
            this.mNegativeText = text;

            return this;
        }

        public Builder setNegativeText(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeText(mContext.getString(resId), listener);
        }

        public Builder hiddenTitleDivision() {
            hiddenTitleDivision = true;
            return this;
        }

        /**
         * Converted to pixels right away with this Builder's Context. A stored zero is later
         * replaced by the 16 dp default.
         */
        public Builder setContentViewPaddingTop(int paddingTopDp) {
            mContentViewPaddingTop = Utils.dip2px(mContext, paddingTopDp);
            return this;
        }


        public Builder setContentViewPaddingBottom(int paddingBottomDp) {
            mContentViewPaddingBottom = Utils.dip2px(mContext, paddingBottomDp);
            return this;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * Copies settings field by field onto an existing dialog, which is how a subclass built
         * with its own constructor can take this Builder's values. The frame View and the
         * single-button choice are read only in onCreate, so this must run before the first show.
         */
        protected void create(TraditionDialog dialog) {
            dialog.mTitleText = this.mTitle;
            dialog.mTitleTextSize = this.mTitleTextSize;
            dialog.mTitleTextColor = this.mTitleTextColor;

            dialog.mMessage = this.mMessage;
            dialog.mMessageGravity = this.mMessageGravity;
            dialog.mMessageTextSize = this.mMessageTextSize;
            dialog.mMessageTextColor = this.mMessageTextColor;

            dialog.isSingleButton = this.isSingleButton;

            dialog.mPositiveText = this.mPositiveText;
            dialog.mPositiveTextColor = this.mPositiveTextColor;
            dialog.mPositiveTextSize = this.mPositiveTextSize;
            dialog.mNegativeText = this.mNegativeText;
            dialog.mNegativeTextColor = this.mNegativeTextColor;
            dialog.mNegativeTextSize = this.mNegativeTextSize;

            dialog.mNegativeClickListener = this.mNegativeClickListener;
            dialog.mPositiveClickListener = this.mPositiveClickListener;
            dialog.mFrameView = this.mFrameView;
            dialog.hiddenTitleDivision = this.hiddenTitleDivision;
            // Only top and bottom padding are copied. Left and right stay zero on the dialog and
            // so become 16 dp.
            dialog.mContentViewPaddingBottom = this.mContentViewPaddingBottom;
            dialog.mContentViewPaddingTop = this.mContentViewPaddingTop;


            dialog.mContentView = this.mContentView;
        }

        public TraditionDialog create() {
            // Always uses the default CD_Dialog theme.
            TraditionDialog dialog = new TraditionDialog(mContext);
            create(dialog);
            return dialog;
        }

    }
}
