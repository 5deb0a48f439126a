/*
 * An AppCompat edit text that reports the back key to a listener while the soft keyboard may still
 * be up, since onKeyPreIme sees keys before the input method handles them.
 */
package com.smart.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText、监听返回键（自定义）
 */
public class BackEditText extends AppCompatEditText {

    private BackListener listener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener backListener){
        listener=backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP&&listener!=null){
            listener.back(this);
        }
        // Returning false lets the back key go on to the input method, so the keyboard still
        // closes.
        return false;
    }

    public interface BackListener{
        void back(TextView view);
    }
}
