/*
 * A sample of an int x, which the chart treats as milliseconds, and a float y, with public mutable
 * fields. writeToParcel writes x then y, and the Parcel constructor reads them in that same order,
 * which must stay matched.
 */
package com.mirazo.android.widget.chart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前坐标点类的x轴数据单位是毫秒，y是以公斤为单位的float值
 */

public class FloatPoint implements Parcelable {
    public int x;
    public float y;

    public FloatPoint(int x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeFloat(this.y);
    }

    protected FloatPoint(Parcel in) {
        this.x = in.readInt();
        this.y = in.readFloat();
    }

    public static final Parcelable.Creator<FloatPoint> CREATOR = new Parcelable.Creator<FloatPoint>() {
        @Override
        public FloatPoint createFromParcel(Parcel source) {
            return new FloatPoint(source);
        }

        @Override
        public FloatPoint[] newArray(int size) {
            return new FloatPoint[size];
        }
    };
}
