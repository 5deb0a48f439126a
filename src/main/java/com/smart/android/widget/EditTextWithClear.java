/*
 * An edit text that shows a clear icon at its right edge while it is focused and non-empty, and
 * empties the text when the icon area is tapped. Its own text and focus callbacks keep the icon in
 * step. Losing focus leaves the icon as it was.
 */
package com.smart.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带清除按钮的EditText
 */

public class EditTextWithClear extends AppCompatEditText implements TextWatcher,
        android.view.View.OnFocusChangeListener {
    Drawable drawable_2;
    boolean hasFocus;

    public EditTextWithClear(Context context) {
        this(context, null);
    }

    public EditTextWithClear(Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithClear(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // Uses a right drawable set in XML if there is one, otherwise the library clear icon.
        drawable_2 = getCompoundDrawables()[2];
        if (drawable_2 == null) {
            drawable_2 = getContext().getResources().getDrawable(
                    R.drawable.widget_ic_clear);
        }

        // Bounds must be set because setCompoundDrawables draws each drawable with its own bounds.
        drawable_2.setBounds(0, 0, drawable_2.getIntrinsicWidth(),
                drawable_2.getIntrinsicHeight());
        setClearIcoVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIcoVisible(boolean visible) {
        Drawable right = visible ? drawable_2 : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area spans the right padding region up to the inner padding. For
                // example, width 500, paddingRight 20 and totalPaddingRight 80 give x between 420
                // and 480.
                boolean touchable = event.getX() > getWidth()
                        - getTotalPaddingRight()
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Clearing fires onTextChanged, which hides the icon while the field has
                    // focus.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while unfocused, such as setText from code, leave the icon unchanged.
        if (hasFocus)
            setClearIcoVisible(s.length() > 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIcoVisible(getText().length() > 0);
        }
    }
}
