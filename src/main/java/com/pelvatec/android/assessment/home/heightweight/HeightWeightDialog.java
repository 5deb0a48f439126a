/*
 * Builds a bottom-sheet picker with two ruler widgets for height and weight and reports the chosen
 * pair to an OnSaveClickListener. newInstance() creates this class as the sheet's LifeCallback and
 * seeds its fields from the caller. onStarted() then binds the inflated view: each ruler starts at
 * its seeded value and overwrites its field while scrolling. Save dismisses the sheet and hands
 * both strings to the listener, and cancel just dismisses it.
 */
package com.pelvatec.android.assessment.home.heightweight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smart.android.dialog.BottomSheetDialog;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.widget.RulerView;

public class HeightWeightDialog implements BottomSheetDialog.LifeCallback {

    private String                       mHeight;
    private String                       mWeight;
    private OnSaveClickListener          mOnSaveClickListener;

    /**
     * Null or empty inputs fall back to "100" and "50"; non-empty ones must parse as floats
     * because onStarted() passes them to Float.parseFloat.
     */
    public static BottomSheetDialog newInstance(
            Context ctx,
            String height,
            String weight, OnSaveClickListener listener
    ) {
        HeightWeightDialog callback = new HeightWeightDialog();
        callback.mHeight = "100";
        callback.mWeight = "50";
        callback.mOnSaveClickListener = listener;
        if (!TextUtils.isEmpty(height)) {
            callback.mHeight = height;
        }
        if (!TextUtils.isEmpty(weight)) {
            callback.mWeight = weight;
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_height_weight, null);

        BottomSheetDialog dialog = new BottomSheetDialog.Builder(ctx)
                                                        .setContent(view).setLifeCallback(callback)
                                                        .create();
        return dialog;
    }

    @Override
    public void onStarted(final Dialog dialog, View view) {
        TextView tvHeight = view.findViewById(R.id.tv_height);
        RulerView rulerHeight = view.findViewById(R.id.ruler_height);
        rulerHeight.setFirstScale(Float.parseFloat(mHeight));
        // Only the height ruler is given a maximum of 200; the weight ruler keeps the widget's own
        // setting.
        rulerHeight.setMaxScale(200);
        setResult(tvHeight, String.format("%s厘米", mHeight));

        TextView tvWeight = view.findViewById(R.id.tv_weight);
        RulerView rulerWeight = view.findViewById(R.id.ruler_weight);
        rulerWeight.setFirstScale(Float.parseFloat(mWeight));
        setResult(tvWeight, String.format("%s公斤", mWeight));

        rulerHeight.setOnChooseChangeListener(new RulerView.OnChooseChangeListener() {
            @Override
            public void onScrollResult(String result) {
                // Scroll results are written straight into the fields, so Save returns the last
                // scrolled value and onEndResult has nothing to add.
                mHeight = result;
                setResult(tvHeight, String.format("%s厘米", result));
            }

            @Override
            public void onEndResult(String result) {
                // do nothing
            }
        });

        rulerWeight.setOnChooseChangeListener(new RulerView.OnChooseChangeListener() {
            @Override
            public void onScrollResult(String result) {
                mWeight = result;
                setResult(tvWeight, String.format("%s公斤", result));
            }

            @Override
            public void onEndResult(String result) {
                // do nothing
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Without a listener the Save button does nothing and the sheet stays open.
        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (mOnSaveClickListener != null) {
                dialog.dismiss();
                mOnSaveClickListener.onSaveClick(mHeight, mWeight);
            }
        });
    }

    private void setResult(TextView tv, String text) {
        SpannableString spResult = new SpannableString(text);
        // Enlarges every character except the last two, which are the two-character unit suffix;
        // "100厘米" has length 5, so the span covers indices 0 to 3 and doubles "100".
        spResult.setSpan(new RelativeSizeSpan(2f), 0, spResult.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spResult);
    }

    @Override
    public void onStoped(final Dialog dialog) {

    }

    @Override
    public void onCreated(Dialog dialog, Bundle savedInstanceState) {

    }

    /**
     * Implemented by HeightWeightAssessmentFragment, which receives the ruler's result strings
     * unchanged.
     */
    public interface OnSaveClickListener {

        void onSaveClick(String height, String weight);
    }
}
