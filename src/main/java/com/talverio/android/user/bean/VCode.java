package com.talverio.android.user.bean;

/**
 * 验证码
 */
public class VCode {

    /**
     * 验证码用途; NetParams sends them as type 100, 101, 102 and 103.
     */
    public enum VCodeType {
        REGISTER,
        LOGIN,
        FORGETPASSWORD,
        CHANGEMOBILE
    }

    /**
     * 验证码发送方式
     */
    public enum CaptchaSendType {
        // 短信
        SMSTEXT(100),
        // 语音
        VOICE(101);

        private final int value;

        CaptchaSendType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
