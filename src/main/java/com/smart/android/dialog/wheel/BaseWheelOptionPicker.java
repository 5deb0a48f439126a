package com.smart.android.dialog.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.List;

/**
 * Wheel of IPickerModel options that opens on a picked option, matched by getCode().
 */
public class BaseWheelOptionPicker extends BaseWheelPicker {

    private IPickerModel mPickedOption;

    public BaseWheelOptionPicker(Context context) {
        super(context);
    }

    public BaseWheelOptionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWheelOptionPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only remembers the option; it takes effect on the next setData.
     */
    public void setPickedOptionNoUpdate(IPickerModel pickedOption) {
        mPickedOption = pickedOption;
    }

    /**
     * Shows data with the picked option in the middle row, or the first option if none matches.
     */
    public void setData(List<IPickerModel> data) {
        int position = 0;
        if (data != null && mPickedOption != null) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getCode(), mPickedOption.getCode())) {
                    position = i;
                    break;
                }
            }
        }
        setItems(data, position);
    }
}
