/*
 * Describes one assessment project as a bean on Base: its id, name, text, category, image,
 * Bluetooth prefix, a measurement mode and round counters. The mode, one of the Mode constants,
 * decides through isNeedConnectBluetooth whether a Bluetooth device is needed, and isNeedPeeling
 * picks a smaller group of modes from the same field. isFinish compares the finished round count
 * with the total. All values come in through plain setters, and the class checks none of them.
 */
package com.pelvatec.android.assessment.bean;

import androidx.annotation.IntDef;

import com.talverio.android.user.bean.Base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Project extends Base {

    /**
     * Source retention means the annotation only guides lint checks on annotated ints and is
     * dropped at compile time, so nothing stops other ints at run time. The values are not ordered
     * by name, so no numeric range test stands for a group of modes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Mode.MODE_GRIP, Mode.MODE_GRIP_DURATION, Mode.MODE_GRIP_DIFF,
            Mode.MODE_TI_QIAN_QU, Mode.MODE_YBT, Mode.MODE_LI_TAI_UP_JUMP,
            Mode.MODE_LI_TAI_SIX_JUMP, Mode.MODE_LI_TAI_STATIC, Mode.MODE_LI_TAI_CORRECT,
            Mode.MODE_LI_TAI_TIME, Mode.MODE_TIMER_COUNTER, Mode.MODE_HEIGHT_WEIGHT,
            Mode.MODE_TIME, Mode.MODE_CIRCLE, Mode.MODE_COUNTER, Mode.MODE_HEART_RATE})
    public @interface Mode {
        /**
         * 臂力
         */
        int MODE_GRIP = 101;
        /**
         * 弹跳
         */
        int MODE_TI_QIAN_QU = 102;
        /**
         * 腹肌/腰背肌（仰卧起坐/平板支撑）
         */
        int MODE_YBT = 103;
        /**
         * 平衡
         */
        int MODE_LI_TAI_STATIC = 104;
        /**
         * 柔韧
         */
        int MODE_LI_TAI_CORRECT = -100;
        /**
         * 移动用时
         */
        int MODE_LI_TAI_TIME = 109;
        /**
         * 定时计数
         */
        int MODE_TIMER_COUNTER = 108;
        /**
         * 长方体体积（身高体重）
         */
        int MODE_HEIGHT_WEIGHT = 100;

        /**
         * 5-10米跑
         */
        int MODE_TIME = 105;
        /**
         * 跳绳、一分钟左右手交替拍球/一分钟集体拍球
         */
        int MODE_CIRCLE = 106;
        /**
         * 左右手交替拍球/集体拍球
         */
        int MODE_COUNTER = 107;
        /**
         * 一手掷球/双手掷球/一手抛足球/双手抛足球(压脉带)
         * 纵跳(压脉带)
         */
        int MODE_GRIP_DURATION = 110;
        /**
         * 一手掷球(压脉带）/数字跳格
         */
        int MODE_GRIP_DIFF = 111;
        /**
         * 跳马（分腿跳上、分腿跳下）
         */
        int MODE_LI_TAI_SIX_JUMP = 112;
        /**
         * 30公分跳马（纵跳）(1分钟运动 纵跳次数和心率，自制传感器）
         */
        int MODE_LI_TAI_UP_JUMP = 113;
        /**
         * 运动心率（1分钟，自制传感器)
         */
        int MODE_HEART_RATE = 114;
    }

    private String image;

    /**
     * 当前项目ID
     */
    private long projectId;

    /**
     * 当前项目名称
     */
    private String name;

    /**
     * 当前项目说明
     */
    private String description;

    /**
     * 项目类型
     * 10：运动类
     * 11：专业技能类
     * 12：反应协调类
     * 20：健康类
     * 30：生理能力类
     */
    private int category;

    /**
     * 当前项目模式
     */
    @Mode
    private int mode;


    /**
     * Both counters start at 0 and are set only from outside; isFinish reads them.
     */
    private int roundTotal;
    private int roundFinish;

    public boolean isFinish() {
        // This is an exact equality test: while both counters are still 0 a project counts as
        // finished, and a finish count above the total does not.
        return roundFinish == roundTotal;
    }

    public int getRoundTotal() {
        return roundTotal;
    }

    public void setRoundTotal(int roundTotal) {
        this.roundTotal = roundTotal;
    }

    public int getRoundFinish() {
        return roundFinish;
    }

    public void setRoundFinish(int roundFinish) {
        this.roundFinish = roundFinish;
    }

    /**
     * 是否需要连接蓝牙
     *
     * @return ：true：需要
     */
    public boolean isNeedConnectBluetooth() {
        // Nine of the sixteen modes need a device; the other seven, which are height-weight,
        // timing, circle, counter, timer-counter, heart rate and MODE_LI_TAI_CORRECT, return
        // false.
        return mode == Mode.MODE_TI_QIAN_QU ||
                mode == Mode.MODE_YBT ||
                mode == Mode.MODE_LI_TAI_STATIC ||
                mode == Mode.MODE_GRIP ||
                mode == Mode.MODE_LI_TAI_TIME ||
                mode == Mode.MODE_GRIP_DURATION ||
                mode == Mode.MODE_GRIP_DIFF ||
                mode == Mode.MODE_LI_TAI_SIX_JUMP ||
                mode == Mode.MODE_LI_TAI_UP_JUMP;
    }

    /**
     * 是否需要按压脉带
     *
     * @return true：需要
     */
    public boolean isNeedPeeling() {
        // All four modes here are also in isNeedConnectBluetooth's list, so a true result here
        // always comes with a true result there.
        return mode == Mode.MODE_LI_TAI_TIME
                || mode == Mode.MODE_LI_TAI_STATIC
                || mode == Mode.MODE_LI_TAI_UP_JUMP
                || mode == Mode.MODE_LI_TAI_SIX_JUMP;
    }


    /**
     * 蓝牙连接的标志头
     */
    private String bluetoothPrefix;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBluetoothPrefix() {
        return bluetoothPrefix;
    }

    public void setBluetoothPrefix(String bluetoothPrefix) {
        this.bluetoothPrefix = bluetoothPrefix;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Stores any int unchecked; a value outside Mode makes both need-checks return false.
        this.mode = mode;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Leaves out image and the round counters, and appends Base's own text after the closing
        // brace.
        return "Project{" +
                "projectId=" + projectId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", category=" + category +
                ", mode=" + mode +
                ", bluetoothPrefix='" + bluetoothPrefix + '\'' +
                "} " + super.toString();
    }
}
