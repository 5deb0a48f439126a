/*
 * Wraps a bottom-sheet dialog that asks for a target X and Y coordinate and offers a tare button
 * and a start button. create() builds the sheet with this object as its lifecycle callback, so the
 * views are looked up and wired in onStarted. Values given through setX, setY and setTitle before
 * show() are what the sheet displays. The start button only closes the sheet and reports the
 * coordinates once both fields parse as floats.
 */
package com.pelvatec.android.assessment.home.power;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.android.dialog.BottomSheetDialog;
import com.pelvatec.android.assessment.R;

public class BottomSheetPositionDialog implements BottomSheetDialog.LifeCallback {

    private BottomSheetDialog mBottomSheetDialog;

    private OnButtonClickListener mOnButtonClickListener;
    private EditText mEtX, mEtY;
    private Button mBtnPeeling, mBtnStart;
    private String title;
    // Integer.MIN_VALUE marks an unset coordinate
    private float x = Integer.MIN_VALUE;
    private float y = Integer.MIN_VALUE;

    public BottomSheetPositionDialog setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
        return this;
    }

    public BottomSheetPositionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomSheetPositionDialog setX(float x) {
        this.x = x;
        return this;
    }

    public BottomSheetPositionDialog setY(float y) {
        this.y = y;
        return this;
    }

    public void show() {
        // Requires the instance to come from create(); otherwise the wrapped dialog is unset.
        mBottomSheetDialog.show();
    }

    private void setBottomSheetDialog(BottomSheetDialog mBottomSheetDialog) {
        this.mBottomSheetDialog = mBottomSheetDialog;
    }


    public static BottomSheetPositionDialog create(Context context) {
        BottomSheetPositionDialog positionDialog = new BottomSheetPositionDialog();
        positionDialog.setBottomSheetDialog(new BottomSheetDialog.Builder(context)
                .setLayoutId(R.layout.layout_dialog_position)
                .setLifeCallback(positionDialog)
                .create());
        return positionDialog;
    }

    @Override
    public void onCreated(@NonNull Dialog dialog, @Nullable Bundle bundle) {

    }

    @Override
    public void onStarted(@NonNull Dialog dialog, @NonNull View rootView) {
        mEtX = rootView.findViewById(R.id.et_x);
        mEtY = rootView.findViewById(R.id.et_y);
        mBtnPeeling = rootView.findViewById(R.id.btn_peeling);
        mBtnStart = rootView.findViewById(R.id.btn_start);

        // Prefills only coordinates that were set; for example, setX(1.5f) shows "1.5", while an
        // untouched Y leaves its field empty.
        if (x > Integer.MIN_VALUE) {
            mEtX.setText(String.valueOf(x));
        }
        if (y > Integer.MIN_VALUE) {
            mEtY.setText(String.valueOf(y));
        }

        rootView.findViewById(R.id.image_close).setOnClickListener(v->dialog.dismiss());
        final TextView textView = rootView.findViewById(R.id.tv_title);
        textView.setText(title);

        mBtnPeeling.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onPeelingClick(v);
            }
        });

        mBtnStart.setOnClickListener(v -> {
            // Each field is checked in turn, X then Y. An empty or unparsable entry shows a toast
            // and returns, leaving the sheet open so the user can correct it.
            if (mEtX.getText() == null || TextUtils.isEmpty(mEtX.getText().toString())) {
                Toast.makeText(dialog.getContext(), "请输入X坐标", Toast.LENGTH_SHORT).show();
                return;
            }
            // These locals shadow the fields, so typed values are passed to the listener but never
            // written back to x and y.
            final float x;
            try {
                x = Float.parseFloat(mEtX.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(dialog.getContext(), "请输入X坐标", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mEtY.getText() == null || TextUtils.isEmpty(mEtY.getText().toString())) {
                Toast.makeText(dialog.getContext(), "请输入Y坐标", Toast.LENGTH_SHORT).show();
                return;
            }
            final float y;
            try {
                y = Float.parseFloat(mEtY.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(dialog.getContext(), "请输入Y坐标", Toast.LENGTH_SHORT).show();
                return;
            }
            // The sheet is dismissed first and the listener is told afterwards; with no listener
            // set, the sheet still closes.
            dialog.dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.OnStartClick(v, x, y);
            }
        });
    }

    @Override
    public void onStoped(@NonNull Dialog dialog) {

    }

    public interface OnButtonClickListener {
        void onPeelingClick(View v);

        /**
         * Receives the parsed coordinates and is called only after both fields held valid floats.
         */
        void OnStartClick(View v, float x, float y);
    }
}
