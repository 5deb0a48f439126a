package com.talverio.android.user.customertype;

/**
 * 服务端错误码
 */
public enum ServiceCode {
    /**
     * 20000 marks success.
     */
    removeorg (19994),//被机构移除
    skipWorkPace(19995),//跳往工作台

    skipContact(19996),//跳往通讯录

    unApprovalNum(19997),

    unReadNum(19998),

    myCheckData(19999),//签到统计数据
    //成功
    psotSuccess(20000),
    //新版本
    newVersion(40000),
    //无效/已过期的accessToken
    loseToken(40001),
    // 重复提交
    postRepeat(40002),

    //手机号码校验错误
    mobileError(40101),
    //验证码校验错误
    captchaError(40102),
    //用户不存在
    userNoExist(40201),
    //密码错误
    pwdError(40204),
    //积分不足
    scoreNotEnough(40702),
    //无打卡记录
    noCheckClock(41201),
    //需要传递验证码
    needValidation(40005),

    /**
     * This semicolon closes the constant list; new codes go above it.
     */
    ;

    ServiceCode(int v) {
        value = v;
    }

    private int value = 0;

    public int getValue() {
        return value;
    }
}
