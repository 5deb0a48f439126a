/*
 * Shows a list of IPickerModel options on a wheel in a dialog that slides in and out from the
 * bottom, and reports the chosen option. Callers pass the data, the initial choice and the
 * listener through the with* methods, which only store them. setupView wires the clicks and
 * settles the initial choice by matching codes. Wheel scrolling updates mPickedOption, and confirm
 * maps it back to the list entry with the same code before calling the listener. Confirm, cancel
 * and a tap on the root view all dismiss.
 */
package com.smart.android.dialog.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.android.dialog.R;
import com.smart.android.dialog.wheel.anim.BaseAnimatorSet;
import com.smart.android.dialog.wheel.anim.SlideBottomEnter;
import com.smart.android.dialog.wheel.anim.SlideBottomExit;

import java.util.List;

public class WheelPicker extends BaseDialog {

    private List<IPickerModel> mData;                           //选项对应内容
    /**
     * Holds first the caller's initial choice, then the latest wheel selection; it is compared
     * with list entries by getCode, not by identity.
     */
    private IPickerModel mPickedOption;                         //默认上次选中项
    private OnOptionPickedListener mOnOptionPickedListener;     //选中回调
    private BaseWheelOptionPicker mWopOption;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private RelativeLayout mRlRoot;

    public WheelPicker(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.cd_layout_dialog_wheel_picker, null);
        mRlRoot = root.findViewById(R.id.souche_widget_rl_root);
        mTvConfirm = root.findViewById(R.id.option_picker_tv_confirm);
        mTvCancel = root.findViewById(R.id.option_picker_tv_cancel);
        mWopOption = root.findViewById(R.id.picker_wop_option);
        return root;
    }

    @Override
    public void setupView() {
        if (getWindow() != null) {
            // Stretches the window to full width with its height fitted to the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mWopOption.setOnItemSelectedListener(new BaseWheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BaseWheelPicker picker, IPickerModel data, int position) {
                mPickedOption = data;
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs only when there is a listener, non-empty data and a selection;
                // the dialog is dismissed in every case.
                if (mOnOptionPickedListener != null && mData != null && mData.size() > 0 && mPickedOption != null) {
                    // Swaps in the list's own instance with the same code, so the listener gets an
                    // element of mData even when withPickedOption passed another object; if no
                    // code matches, the current object is passed as it is.
                    for (IPickerModel pickerModel : mData) {
                        if (TextUtils.equals(pickerModel.getCode(), mPickedOption.getCode())) {
                            mPickedOption = pickerModel;
                            break;
                        }
                    }
                    mOnOptionPickedListener.onOptionPicked(mPickedOption);
                }
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // With no data the wheel is left empty, and confirm will not call the listener.
        if (mData == null || mData.size() == 0) {
            return;
        }

        if (mPickedOption == null) {
            mPickedOption = mData.get(0);
        }

        // Keeps the initial choice only if some entry has the same code; for example, codes A, B,
        // C with an initial code D fall back to the entry A.
        if (mPickedOption != null) {
            boolean hasPickedOption = false;
            for (IPickerModel pickerModel : mData) {
                if (TextUtils.equals(pickerModel.getCode(), mPickedOption.getCode())) {
                    hasPickedOption = true;
                    break;
                }
            }
            if (!hasPickedOption) {
                mPickedOption = mData.get(0);
            }
        }

        mWopOption.setPickedOptionNoUpdate(mPickedOption);
        mWopOption.setData(mData);
    }

    @Override
    public BaseAnimatorSet createShowAnimation() {
        return new SlideBottomEnter();
    }

    @Override
    public BaseAnimatorSet createDismissAnimation() {
        return new SlideBottomExit();
    }

    /**
     * Stored only; setupView reads it to fill the wheel.
     */
    public WheelPicker withData(List<IPickerModel> data) {
        mData = data;
        return this;
    }

    public WheelPicker withPickedOption(IPickerModel pickedOption) {
        mPickedOption = pickedOption;
        return this;
    }

    public WheelPicker withOptionPickedListener(OnOptionPickedListener onOptionPickedListener) {
        mOnOptionPickedListener = onOptionPickedListener;
        return this;
    }

    public interface OnOptionPickedListener {
        void onOptionPicked(IPickerModel pickedOption);
    }
}
