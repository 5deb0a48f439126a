/*
 * Holds a point with an int x and two float y values, and can send it through a Parcel.
 */
package com.pelvatec.android.assessment.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class FloatPointF implements Parcelable {

    public int x;
    public float y;
    /**
     * The public constructor does not set this, so it stays 0 until assigned; it is still written
     * and read along with the other fields.
     */
    public float y1;

    public FloatPointF(int x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: x, y, then y1. Changing either
     * order means changing the other.
     */
    protected FloatPointF(Parcel in) {
        x = in.readInt();
        y = in.readFloat();
        y1 = in.readFloat();
    }

    public static final Creator<FloatPointF> CREATOR = new Creator<FloatPointF>() {
        @Override
        public FloatPointF createFromParcel(Parcel in) {
            return new FloatPointF(in);
        }

        @Override
        public FloatPointF[] newArray(int size) {
            return new FloatPointF[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeFloat(y);
        dest.writeFloat(y1);
    }


}
