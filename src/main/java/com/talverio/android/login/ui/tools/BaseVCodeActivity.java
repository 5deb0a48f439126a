/*
 * Base screen for flows that send an SMS verification code, driving one retry button from the
 * countdown it inherits. initCommonUI binds the views and starts the button disabled, and
 * initCommonInput re-checks the mobile number on every edit, so a valid number enables the button
 * unless a countdown is running. A click goes through doVerfCode to getVcode: success starts the
 * timer, which greys out the button while onTicking shows the remaining seconds, and failure calls
 * reset to restore it. Subclasses supply the code type sent with the request.
 */
package com.talverio.android.login.ui.tools;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.smart.android.ui.tools.TimerActivity;
import com.smart.android.utils.Utility;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.R;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

public abstract class BaseVCodeActivity extends TimerActivity {
    protected EditTextWithClear etMobile;
    protected EditTextWithClear etSmsCode;
    protected EditTextWithClear etPassword;
    private Button btnObtainRetry;
    /**
     * Holds the result of the last checkValue call and changes only through changeNextStatu.
     */
    protected boolean isCanDoNext;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_retry) {
                doVerfCode();
            }

        }
    };

    /**
     * Uses findViewById, so it must run after the content view is set; any view may be absent, and
     * the getters then return "".
     */
    protected void initCommonUI() {
        btnObtainRetry = (Button) findViewById(R.id.btn_retry);
        if (btnObtainRetry != null)
            btnObtainRetry.setOnClickListener(listener);
        etMobile = (EditTextWithClear) findViewById(R.id.et_mobile);
        etSmsCode = (EditTextWithClear) findViewById(R.id.et_smscode);
        etPassword = (EditTextWithClear) findViewById(R.id.et_password);
        setPressed(false);
        enabled(false);
    }

    /**
     * Call after initCommonUI; without a mobile field no watcher is added.
     */
    protected void initCommonInput() {
        if (etMobile == null) return;
        etMobile.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                isMobileReady();
            }
        });
    }

    /**
     * Returning true keeps the timer running but stops onTicking, startTimer and reset from
     * touching the button.
     */
    protected boolean onlyTimer() {
        return false;
    }

    @Override
    public void onTicking(int progress) {
        if (!onlyTimer()) {
            if (btnObtainRetry != null) {
                // For progress 30 the button reads "30s后重新获取".
                btnObtainRetry.setText(getTimeText(progress));
            }
        }
    }

    public void setBtnRetry(Button btnRetry) {
        this.btnObtainRetry = btnRetry;
        if (btnObtainRetry != null)
            btnObtainRetry.setOnClickListener(listener);
    }

    private void enabled(boolean enabled) {
        if (btnObtainRetry != null)
            btnObtainRetry.setEnabled(enabled);
    }

    private void setPressed(boolean pressed) {
        if (btnObtainRetry != null)
            btnObtainRetry.setPressed(pressed);
    }

    public void setEtMobile(EditTextWithClear etMobile) {
        this.etMobile = etMobile;
    }

    public void setEtPassword(EditTextWithClear etPassword) {
        this.etPassword = etPassword;
    }

    /**
     * An invalid number disables the button and returns false; a valid one re-enables it only
     * outside a countdown, so editing the number mid-countdown cannot bring back a second request.
     */
    public boolean isMobileReady() {
        if (!Utility.isMobileNO(getMobile())) {
            enabled(false);
            return false;
        }
        if (btnObtainRetry != null && !isOnCountDown())
            enabled(true);
        return true;
    }

    public boolean isVCodeReady() {
        return Utility.isVerCheckCode(getVCode());
    }

    /**
     * The mobile check runs first and may toggle the button as a side effect; the code is checked
     * only when the number is valid.
     */
    protected boolean isCanDoNext() {
        if (!isMobileReady()) return false;
        return isVCodeReady();
    }

    public void changeNextStatu(boolean canDoNext) {
        this.isCanDoNext = canDoNext;
    }

    protected void checkValue() {
        changeNextStatu(isCanDoNext());
    }

    public int getObtaingColor() {
        return R.color.color_99;
    }

    public int getObtainRetryColor() {
        return R.color.color_33;
    }

    /**
     * Colour hooks return resource ids, and 0 means leave that property unchanged, since each is
     * applied only when greater than 0.
     */
    protected int getDisabledCheckCodeButtonColor() {
        return 0;
    }

    private void disabledCheckCodeButton() {
        if (btnObtainRetry == null) return;
        if (getObtaingColor() > 0)
            btnObtainRetry.setTextColor(ContextCompat.getColor(this, getObtaingColor()));
        if (getDisabledCheckCodeButtonColor() > 0)
            btnObtainRetry.setBackgroundColor(ContextCompat.getColor(this, getDisabledCheckCodeButtonColor()));
        btnObtainRetry.setEnabled(!isOnCountDown());
    }

    @Override
    public final void startTimer() {
        super.startTimer();
        if (!onlyTimer())
            disabledCheckCodeButton();
    }

    protected void doVerfCode() {
        getVcode();
    }

    public String getTimeText(int progress) {
        return progress + "s后重新获取";
    }

    @Override
    public void reset() {
        if (!onlyTimer())
            retryBtn();
    }

    /**
     * Restores the retry text, applies background colour, background drawable and text colour only
     * when their hooks return an id above 0, then re-enables the button and clears its pressed
     * state.
     */
    private void retryBtn() {
        btnObtainRetry.setText(getRetryText());
        if (getBackgroundColor() > 0)
            btnObtainRetry.setBackgroundColor(ContextCompat.getColor(this, getBackgroundColor()));
        if (getBackgroundDrawable() > 0)
            btnObtainRetry.setBackgroundResource(getBackgroundDrawable());
        if (getObtainRetryColor() > 0)
            btnObtainRetry.setTextColor(ContextCompat.getColor(this, getObtainRetryColor()));
        btnObtainRetry.setEnabled(true);
        setPressed(false);
    }

    public int getBackgroundColor() {
        return 0;
    }

    public int getBackgroundDrawable() {
        return 0;
    }

    public String getRetryText() {
        return "重新获取";
    }

    @Override
    public void finish() {
        super.finish();
        clear();
    }

    /**
     * Returns the raw field text, untrimmed, or "" when no mobile field is bound.
     */
    public String getMobile() {
        if (etMobile != null) return etMobile.getText().toString();
        return "";
    }

    public void setMobile(String mobile) {
        if (etMobile != null) etMobile.setText(mobile);
    }

    public String getVCode() {
        if (etSmsCode != null) return etSmsCode.getText().toString();
        return "";
    }

    protected void setVCode(String vCode) {

    }

    public String getPassword() {
        if (etPassword != null) return etPassword.getText().toString();
        return "";
    }

    public Button getObtainRetry() {
        return btnObtainRetry;
    }

    /**
     * Only an empty number is rejected here, not its format; on success the countdown starts and a
     * toast confirms sending, otherwise reset makes the button usable again.
     */
    protected void getVcode() {
        String mobile = getMobile();
        if (TextUtils.isEmpty(mobile)) return;
        RemoteLoginSource.getVCode(getActivity(), mobile, getCodeType(), new INetCallBack<Object>() {
            @Override
            public void onFinish(ResponseData data, Object model) {
                if (data.isSuccess()) {
                    startTimer();
                    showToast("验证码已发送，请注意查收");
                } else {
                    reset();
                }
            }
        });

    }

    public abstract VCode.VCodeType getCodeType();

    protected void doNextStep() {

    }
}
