/*
 * Enumerates message kinds, each with a numeric code and a Chinese label, and converts the three
 * approval kinds to and from short source strings.
 */
package com.talverio.android.user.customertype;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 消息类型枚举
 */

public enum MessageType implements Serializable {

    //消息类型
    TEXT(101, "文本"),//文本
    VOICE(102, "语音"),//语音
    IMAGE(103, "图片"),//图片
    VIDEO(104, "视频"),//视频
    GEO(105, "地理位置"),//地理位置连接
    LINK(106, "链接"),//链接

    NOTIFY(201, "通知消息"),//通知消息
    READ(202, "已读消息"),//已读消息
    DRAW(203, "撤回消息"),//撤回消息
    INVALID(301, "账号失效"),//账号已退出 已停用
    INCRESE(302, "增量消息"),//增量消息
    CONFLICT(303, "冲突下线"),//冲突下线
    ORGREMOVE(305,"被机构移除"),//被机构移除
    ORGADD(306, "被机构加入"),//被机构加入

    NOTICE(401, "公告通知"),//公告通知
    APPROVAL(402, "我发起的审批"),//我发起的审批
    FLOW(403, "发给我的审批"),//发给我的审批
    COPYTOMINE(404, "抄送我的"),//抄送我的
    FLOWLIST(406, "发给我的审批列表"),//发给我的审批列表
    DAILYRECORD(408, "日志"),//日志
    CHECKCODE(422, "盘库"),
    RECORD_FROM_ME(2081, "我发起的日志"),
    RECORD_TO_ME(2082, "发给我的日志"),
    UNKNOWN(10247, "未知消息");//未知消息

    /**
     * Code from the constant's declaration, e.g. 2081 for RECORD_FROM_ME.
     */
    private int value = 0;
    private String text;

    private MessageType(int value, String str) {
        this.value = value;
        this.text = str;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return text;
    }


    /**
     * FLOW gives "101", COPYTOMINE "102" and APPROVAL "100"; every other type, and null, falls
     * through to the default "101".
     */
    public static String msgTypeToSource(MessageType type) {
        String flag = "101";
        if (type == MessageType.FLOW) {
            flag = "101";
        } else if (type == MessageType.COPYTOMINE) {
            flag = "102";
        } else if (type == MessageType.APPROVAL) {
            flag = "100";
        }
        return flag;
    }

    /**
     * Reverses msgTypeToSource: "100", "101" and "102" map back, while null, empty or unknown
     * strings all yield APPROVAL. A round trip loses other types, e.g. TEXT becomes "101" and then
     * FLOW.
     */
    public static MessageType sourceToMsgType(String source) {
        if (TextUtils.isEmpty(source)) {
            return MessageType.APPROVAL;
        }
        MessageType type = MessageType.APPROVAL;
        if ("100".equals(source)) {
            type = MessageType.APPROVAL;
        } else if ("101".equals(source)) {
            type = MessageType.FLOW;
        } else if ("102".equals(source)) {
            type = MessageType.COPYTOMINE;
        }
        return type;
    }
}
