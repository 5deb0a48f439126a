/*
 * Wraps a bottom-sheet dialog that shows a start position and an actual stop position and offers
 * retry and commit buttons. create() attaches this object as the sheet's lifecycle callback, so
 * the text views are filled and the buttons wired in onStarted. They take whatever the setters
 * stored before show(). Both buttons close the sheet and then notify the optional listener.
 */
package com.pelvatec.android.assessment.home.power;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.android.dialog.BottomSheetDialog;
import com.pelvatec.android.assessment.R;

import java.util.Locale;

public class BottomSheetPositionResultDialog implements BottomSheetDialog.LifeCallback {

    private BottomSheetDialog mBottomSheetDialog;

    private TextView mStartPosition, mStopPosition;
    private Button mBtnRetry, mBtnCommit;

    private OnButtonClickListener mOnButtonClickListener;

    // Integer.MIN_VALUE marks an unset coordinate
    private double startX = Integer.MIN_VALUE;
    private double startY = Integer.MIN_VALUE;
    private double stopX = Integer.MIN_VALUE;
    private double stopY = Integer.MIN_VALUE;

    public void setBottomSheetDialog(BottomSheetDialog mBottomSheetDialog) {
        this.mBottomSheetDialog = mBottomSheetDialog;
    }

    public static BottomSheetPositionResultDialog create(Context context) {
        BottomSheetPositionResultDialog positionResultDialog = new BottomSheetPositionResultDialog();
        positionResultDialog.setBottomSheetDialog(new BottomSheetDialog.Builder(context)
                .setLayoutId(R.layout.layout_dialog_position_result)
                .setLifeCallback(positionResultDialog)
                .create());
        return positionResultDialog;
    }

    public void show() {
        // Showing an instance that was not built by create() does nothing instead of failing.
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.show();
        }
    }

    @Override
    public void onCreated(@NonNull Dialog dialog, @Nullable Bundle bundle) {
    }

    @Override
    public void onStarted(@NonNull Dialog dialog, @NonNull View rootView) {
        mStartPosition = rootView.findViewById(R.id.tv_x);
        mStopPosition = rootView.findViewById(R.id.tv_y);
        mBtnRetry = rootView.findViewById(R.id.btn_retry);
        mBtnCommit = rootView.findViewById(R.id.btn_commit);

        // Each line is shown only when its X has been set; Y is printed as stored. X uses one
        // decimal and Y two, so a start of (12.34, 5.678) shows "(12.3, 5.68)". The decimal
        // separator follows the device locale.
        if (startX > Integer.MIN_VALUE) {
            mStartPosition.setText(String.format(Locale.getDefault(), "开始位置:(%.1f, %.2f)", startX, startY));
        }

        if (stopX > Integer.MIN_VALUE) {
            mStopPosition.setText(String.format(Locale.getDefault(), "实际位置:(%.1f, %.2f)", stopX, stopY));
        }

        // Retry and commit behave alike: each dismisses first, then calls the listener if one was
        // set. With no listener, either button just closes the sheet.
        mBtnRetry.setOnClickListener(v -> {
            dialog.dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRetryClick(v);
            }
        });

        mBtnCommit.setOnClickListener(v -> {
            dialog.dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onConfirmClick(v);
            }
        });
    }

    @Override
    public void onStoped(@NonNull Dialog dialog) {

    }

    public BottomSheetPositionResultDialog setStartX(double startX) {
        this.startX = startX;
        return this;
    }

    public BottomSheetPositionResultDialog setStartY(double startY) {
        this.startY = startY;
        return this;
    }

    public BottomSheetPositionResultDialog setStopX(double stopX) {
        this.stopX = stopX;
        return this;
    }

    public BottomSheetPositionResultDialog setStopY(double stopY) {
        this.stopY = stopY;
        return this;
    }

    public interface OnButtonClickListener {
        void onRetryClick(View v);

        void onConfirmClick(View v);
    }

    /**
     * Unlike the other setters, this one does not return the dialog, so it cannot end a
     * builder-style chain.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }
}
