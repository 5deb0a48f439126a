/*
 * Exposes the record only through getters, and nothing in this class assigns its fields. The
 * coordinates and error rates are boxed Doubles and status is a boxed Integer, so an unset value
 * reads as null, while weight, pass and time fall back to 0 or false.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

/**
 * 力台校准记录
 */
public class Calibration extends Base {

    private long calibrationRecordId;

    /**
     * 砝码重量（千克）
     */
    private int weight;

    /**
     * Callers must check these for null before using them as primitives, or auto-unboxing throws
     * NullPointerException.
     */
    private Double startX;
    private Double startY;
    private Double endX;
    private Double endY;
    private Double realityStartX;
    private Double realityStartY;

    /**
     * 误差率
     */
    private Double errorRate;
    private Double errorRateX;
    private Double errorRateY;

    private Integer status;

    /**
     * 是否合格
     */
    private boolean pass;

    private long time;

    public long getCalibrationRecordId() {
        return calibrationRecordId;
    }

    public int getWeight() {
        return weight;
    }

    public Double getStartX() {
        return startX;
    }

    public Double getStartY() {
        return startY;
    }

    public Double getEndX() {
        return endX;
    }

    public Double getEndY() {
        return endY;
    }

    public Double getRealityStartX() {
        return realityStartX;
    }

    public Double getRealityStartY() {
        return realityStartY;
    }

    public Double getErrorRate() {
        return errorRate;
    }

    public Double getErrorRateX() {
        return errorRateX;
    }

    public Double getErrorRateY() {
        return errorRateY;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Returns the stored flag; it is not derived from the error rates here.
     */
    public boolean isPass() {
        return pass;
    }

    public long getTime() {
        return time;
    }
}
