/*
 * Builds the whole dialog in code, without a layout resource: a 290dp-wide white rounded panel on
 * a transparent window, holding the title, a height-capped scrolling notes area, the upgrade
 * button and the skip link. Callers chain the setters to attach listeners and notes. setSkip
 * decides both whether the skip link shows and whether the upgrade button closes the dialog. The
 * two click handlers set up in the constructor read mSkip and the listener fields at click time,
 * so setters called after show still take effect.
 */
package com.galterel.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 升级提示框
 * A title, the scrollable upgrade notes, a "立即升级" button and an optional "跳过" link. It cannot
 * be cancelled by back or by touching outside. Without the skip link (a forced update) it stays
 * open after "立即升级" so a failed download can be retried.
 */
public class UpgradeDialog extends Dialog {

    /**
     * Opaque ARGB colour for the default rounded button background; setButtonDrawable replaces
     * that background entirely.
     */
    private static final int BUTTON_COLOR = 0xFF2DB7A0;

    private final TextView mContentView;
    private final Button mUpgradeButton;
    private final TextView mSkipView;
    private boolean mSkip;
    private OnUpgradeNowClickListener mUpgradeNowClickListener;
    private UpgradeManager.OnUpgradeSkipClickListener mUpgradeSkipClickListener;

    public UpgradeDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature can no longer be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText("发现新版本");
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final int maxContentHeight = dp(260);
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Forces an AT_MOST height of 260dp: shorter notes wrap their text, while notes
                // that would be 400dp tall are measured at 260dp and scroll.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxContentHeight, MeasureSpec.AT_MOST));
            }
        };
        mContentView = new TextView(context);
        mContentView.setTextColor(0xFF666666);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentView.setLineSpacing(dp(4), 1f);
        scrollView.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(16);
        root.addView(scrollView, contentParams);

        mUpgradeButton = new Button(context);
        mUpgradeButton.setText("立即升级");
        mUpgradeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mUpgradeButton.setTextColor(Color.WHITE);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(BUTTON_COLOR);
        buttonBackground.setCornerRadius(dp(4));
        mUpgradeButton.setBackground(buttonBackground);
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so when the skip link is shown the listener runs
                // with the dialog already closing; without it the dialog stays up and the button
                // can be pressed again.
                if (mSkip) {
                    dismiss();
                }
                if (mUpgradeNowClickListener != null) {
                    mUpgradeNowClickListener.onUpgradeNowClick(v);
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        buttonParams.topMargin = dp(20);
        root.addView(mUpgradeButton, buttonParams);

        mSkipView = new TextView(context);
        mSkipView.setText("跳过");
        mSkipView.setTextColor(0xFF999999);
        mSkipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSkipView.setGravity(Gravity.CENTER);
        mSkipView.setPadding(0, dp(10), 0, dp(4));
        mSkipView.setVisibility(View.GONE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then notifies the skip listener with the tapped view.
                dismiss();
                if (mUpgradeSkipClickListener != null) {
                    mUpgradeSkipClickListener.onUpgradeSkipClick(v);
                }
            }
        });
        root.addView(mSkipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root, new ViewGroup.LayoutParams(dp(290), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density and truncates; at density 3, dp(20) gives
        // 60 and dp(0.5f) gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public UpgradeDialog setUpgradeNowClickListener(OnUpgradeNowClickListener listener) {
        mUpgradeNowClickListener = listener;
        return this;
    }

    public UpgradeDialog setOnUpgradeSkipClickListener(UpgradeManager.OnUpgradeSkipClickListener listener) {
        mUpgradeSkipClickListener = listener;
        return this;
    }

    public UpgradeDialog setUpgradeContent(String content) {
        mContentView.setText(content);
        return this;
    }

    /**
     * @param resId drawable used as the upgrade button's background
     */
    public void setButtonDrawable(int resId) {
        // Replaces the rounded GradientDrawable built in the constructor.
        mUpgradeButton.setBackgroundResource(resId);
    }

    /**
     * @param colorResId color resource for the upgrade button's text; 0 keeps white
     */
    public void setButtonTextColor(int colorResId) {
        if (colorResId != 0) {
            // Takes a colour resource id, not a colour value, and resolves it through
            // ContextCompat from the dialog's context.
            mUpgradeButton.setTextColor(ContextCompat.getColor(getContext(), colorResId));
        }
    }

    /**
     * 是否显示"跳过"
     */
    public void setSkip(boolean skip) {
        mSkip = skip;
        // GONE takes the link out of the layout, so the panel shrinks instead of leaving blank
        // space.
        mSkipView.setVisibility(skip ? View.VISIBLE : View.GONE);
    }

    public interface OnUpgradeNowClickListener {
        void onUpgradeNowClick(View view);
    }
}
