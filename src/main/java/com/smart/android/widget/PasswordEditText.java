/*
 * Inflates widget_layout_password_edittext to wrap an EditTextWithClear and an eye ImageView that
 * toggles whether the typed text is masked. init reads the PasswordEditText styleable attributes
 * once during construction to style the field and set up the eye. onClick then flips the field
 * between masked and plain display. The setters and addTextChangedListener forward to the inner
 * field, which callers can also reach through getPasswordEditText.
 */
package com.smart.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PasswordEditText extends LinearLayout implements View.OnClickListener{
    private EditTextWithClear mPasswordEditText;
    private ImageView mCheckerEye;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_layout_password_edittext, this);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPasswordEditText = (EditTextWithClear) findViewById(R.id.et_password);
        mCheckerEye = (ImageView) findViewById(R.id.image_view);

        // Attributes missing from the XML fall back to the defaults given below: #333333 text, 36
        // px size, no hint, #cccccc hint color and a visible eye.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        int textColor = typedArray.getColor(R.styleable.PasswordEditText_textColor, Color.parseColor("#333333"));
        mPasswordEditText.setTextColor(textColor);

        // getDimensionPixelSize gives pixels, hence COMPLEX_UNIT_PX; setEditTextSize uses
        // setTextSize(float), which TextView reads as sp, so 36 there means 36 sp.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.PasswordEditText_textSize, 36);
        mPasswordEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        String hintText = typedArray.getString(R.styleable.PasswordEditText_hint);
        mPasswordEditText.setHint(hintText);

        int textHintColor = typedArray.getColor(R.styleable.PasswordEditText_textHintColor, Color.parseColor("#cccccc"));
        mPasswordEditText.setHintTextColor(textHintColor);

        boolean showChecker = typedArray.getBoolean(R.styleable.PasswordEditText_showChecker, true);
        if (showChecker) {
            // The eye's image changes only when checkerDrawable is given, and the click listener
            // is attached only while the eye is shown.
            Drawable checkerDrawable = typedArray.getDrawable(R.styleable.PasswordEditText_checkerDrawable);
            if (checkerDrawable != null) {
                mCheckerEye.setImageDrawable(checkerDrawable);
            }
            mCheckerEye.setVisibility(View.VISIBLE);
            mCheckerEye.setOnClickListener(this);
        } else {
            mCheckerEye.setVisibility(View.GONE);
        }

        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used again.
        typedArray.recycle();
    }

    public void setEditTextColor(int color) {
        if (mPasswordEditText != null) {
            mPasswordEditText.setTextColor(color);
        }
    }

    public void setEditTextSize(int size) {
        if (mPasswordEditText != null) {
            mPasswordEditText.setTextSize(size);
        }
    }

    public void setEditTextPadding(int left, int top, int right, int bottom) {
        if (mPasswordEditText != null) {
            mPasswordEditText.setPadding(left, top, right, bottom);
        }
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        if (mPasswordEditText != null) {
            mPasswordEditText.addTextChangedListener(textWatcher);
        }
    }

    public ImageView getCheckerEye() {
        return mCheckerEye;
    }

    public EditTextWithClear getPasswordEditText() {
        return mPasswordEditText;
    }

    @Override
    public void onClick(View v) {
        // Any transformation other than password masking, including none, counts as visible, so a
        // click masks it; masked text becomes plain with level 0 and selected true, and the next
        // click restores masking with level 100 and selected false for a level-list or selector
        // image to follow.
        TransformationMethod method = mPasswordEditText.getTransformationMethod();

        if (method instanceof PasswordTransformationMethod) {
            mCheckerEye.setImageLevel(0);
            mCheckerEye.setSelected(true);

            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mCheckerEye.setImageLevel(100);
            mCheckerEye.setSelected(false);
        }
    }
}
