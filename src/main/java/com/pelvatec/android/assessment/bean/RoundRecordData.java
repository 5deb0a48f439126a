/*
 * Holds the raw results of one test round as plain fields on Base, one field per kind of
 * measurement, from height, weight, grip and reach to timing, counts, heart rates and jump
 * results. Numbers are kept as scaled integers, and only height and weight get reading helpers
 * that turn them back into decimal text. Every other getter returns the stored value as is, and
 * every setter stores without checks.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

public class RoundRecordData extends Base {

    /**
     * Height is stored in tenths of a centimetre and weight in thousandths of a kilogram, the same
     * scales ProjectRound.encodeUnit uses for CM and KG, so getHeightCM and getWeightKG can divide
     * them back.
     */
    private long pressure;
    private long leg;
    private long height;
    private long weight;
    private long front;
    private long left;
    private long right;
    private long grip;
    private long sitting;

    /**
     * These hold timed and counted results as longs, and this class applies no scale to them.
     */
    private long time;
    private long circle;
    private long numberTime;
    private long number;

    /**
     * Heart rates are ints; differHeartRate is stored by its setter and never computed here from
     * the start and end values, so the caller keeps the three in step.
     */
    private int startHeartRate;
    private int endHeartRate;
    private int differHeartRate;

    private int ltVertical;
    private long ltHexagon;
    /**
     * Raw text of all hexagon results; nothing in this class parses it, and unlike the numeric
     * fields it is null until set.
     */
    private String ltHexagonData;
    private long ltTime;
    private long wlTime;
    private long wlDifference;
    private int ltVerticalTime;

    public int getLtVerticalTime() {
        return ltVerticalTime;
    }

    public void setLtVerticalTime(int ltVerticalTime) {
        this.ltVerticalTime = ltVerticalTime;
    }

    public long getWlTime() {
        return wlTime;
    }

    public void setWlTime(long wlTime) {
        this.wlTime = wlTime;
    }

    public long getWlDifference() {
        return wlDifference;
    }

    public void setWlDifference(long wlDifference) {
        this.wlDifference = wlDifference;
    }

    public long getLtTime() {
        return ltTime;
    }

    public void setLtTime(long ltTime) {
        this.ltTime = ltTime;
    }

    /**
     * 根据身高integer类型获得float类型的数值
     */
    public String getHeightCM() {
        // Float division keeps the tenth: 1755 gives "175.5" and 1750 gives "175.0";
        // String.valueOf on a float always uses a dot.
        return String.valueOf(height / 10F);
    }

    /**
     * 根据体重integer类型获得float类型的数值
     */
    public String getWeightKG() {
        // 1 kg is stored as 1000 here: 20500 gives "20.5" and 20000 gives "20.0".
        return String.valueOf(weight / 1000F);
    }

    /**
     * 气压差
     */
    public long getPressure() {
        return pressure;
    }

    public void setPressure(long pressure) {
        this.pressure = pressure;
    }

    /**
     * 腿部 跳绳
     */
    public long getLeg() {
        return leg;
    }

    public void setLeg(long leg) {
        this.leg = leg;
    }

    /**
     * 身高
     */
    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    /**
     * 体重
     */
    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    /**
     * 前屈
     */
    public long getFront() {
        return front;
    }

    public void setFront(long front) {
        this.front = front;
    }

    /**
     * 左
     */
    public long getLeft() {
        return left;
    }

    public void setLeft(long left) {
        this.left = left;
    }

    /**
     * 右
     */
    public long getRight() {
        return right;
    }

    public void setRight(long right) {
        this.right = right;
    }

    /**
     * 握力
     */
    public long getGrip() {
        return grip;
    }

    public void setGrip(long grip) {
        this.grip = grip;
    }

    /**
     * 坐位体前屈
     */
    public long getSitting() {
        return sitting;
    }

    public void setSitting(long sitting) {
        this.sitting = sitting;
    }

    /**
     * 时间
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 圈数
     */
    public long getCircle() {
        return circle;
    }

    public void setCircle(long circle) {
        this.circle = circle;
    }

    /**
     * 持球走耗时
     */
    public long getNumberTime() {
        return numberTime;
    }

    public void setNumberTime(long numberTime) {
        this.numberTime = numberTime;
    }

    /**
     * 持球走个数
     */
    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    /**
     * 开始心率
     */
    public int getStartHeartRate() {
        return startHeartRate;
    }

    public void setStartHeartRate(int startHeartRate) {
        this.startHeartRate = startHeartRate;
    }

    /**
     * 结束心率
     */
    public int getEndHeartRate() {
        return endHeartRate;
    }

    public void setEndHeartRate(int endHeartRate) {
        this.endHeartRate = endHeartRate;
    }

    /**
     * 差值
     */
    public int getDifferHeartRate() {
        // Returns whatever setDifferHeartRate stored, or 0 if it was never set.
        return differHeartRate;
    }

    public void setDifferHeartRate(int differHeartRate) {
        this.differHeartRate = differHeartRate;
    }


    /**
     * 纵跳次数
     */
    public int getLtVertical() {
        return ltVertical;
    }

    public void setLtVertical(int ltVertical) {
        this.ltVertical = ltVertical;
    }

    /**
     * 单次六边形跳测试成绩
     */
    public long getLtHexagon() {
        return ltHexagon;
    }

    public void setLtHexagon(long ltHexagon) {
        this.ltHexagon = ltHexagon;
    }

    /**
     * 六边形跳的所有成绩数据
     */
    public String getLtHexagonData() {
        // May be null, unlike the numeric getters, which default to 0.
        return ltHexagonData;
    }

    public void setLtHexagonData(String ltHexagonData) {
        this.ltHexagonData = ltHexagonData;
    }
}
