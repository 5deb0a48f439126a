/*
 * Four-box captcha input where one watcher serves every box. The codes list records the characters
 * typed so far, in box order. After each edit, focus and the enabled state move to the next or
 * previous box, so input walks forward as characters are typed and backward as they are deleted.
 * getCaptcha joins the recorded characters.
 */
package com.talverio.android.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talverio.android.login.R;

import java.util.ArrayList;
import java.util.List;

public class CaptchaEditText extends LinearLayout implements TextWatcher {
    /**
     * Entry i belongs to box i, so the list size equals the number of filled boxes.
     */
    private List<String> codes = new ArrayList<>(4);
    private List<EditText> editTexts = new ArrayList<>(4);

    public CaptchaEditText(Context context) {
        this(context,null);
    }

    public CaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
         // The layout must provide et_1 to et_4; their order in editTexts sets the box sequence.
         LayoutInflater.from(getContext()).inflate(R.layout.layout_captcha_input,this);
        one = findViewById(R.id.et_1);
        two = findViewById(R.id.et_2);
        three = findViewById(R.id.et_3);
        four = findViewById(R.id.et_4);
         one.addTextChangedListener(this);
        two.addTextChangedListener(this);
        three.addTextChangedListener(this);
        four.addTextChangedListener(this);
        editTexts.add(one);
        editTexts.add(two);
        editTexts.add(three);
        editTexts.add(four);
    }
    EditText one,two,three,four;

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        // An empty value means the current box was cleared, so its code is dropped and input steps
        // back. With three codes, clearing box 3 leaves size 2, so box 2 is enabled and focused
        // and box 3 disabled; at size 0 no box changes.
        if (TextUtils.isEmpty(value)){
            codes.remove(codes.size()-1);
            int index = codes.size();
            if (index != 0){
                EditText lastEditText = editTexts.get(index - 1);
                EditText next = editTexts.get(index);
                lastEditText.setEnabled(true);
                lastEditText.requestFocus();
                next.setEnabled(false);
            }
        }else {

            // With all four boxes filled, a new value replaces the last code instead of adding a
            // fifth.
            if (codes.size() == editTexts.size()){
                codes.set(codes.size() - 1, value);
            }else {
                codes.add(value);
            }
            int index = codes.size();
            // After the first character the size is 1, so box 2 is enabled and focused and box 1
            // disabled; at size 4 focus stays put.
            if (index != editTexts.size()){
                EditText lastEditText = editTexts.get(index -1);
                EditText next = editTexts.get(index);
                next.setEnabled(true);
                next.requestFocus();
                lastEditText.setEnabled(false);
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * The literal 4 matches the four boxes bound in init.
     */
    public boolean isInputFinish(){
        return codes.size() == 4;
    }

    public  String getCaptcha(){
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            builder.append(code);
        }
        return builder.toString();
    }
}
