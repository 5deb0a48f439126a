/*
 * Holds one Bluetooth reading: a time value and four measurements, plus the raw text it came from.
 * Static factories build it from two kinds of text. formatBalanceData cuts fixed hex fields out of
 * the string, while formatStart and format use a regex to read prefixed numbers in order. toPoint
 * turns the four values into a weighted 2D position. Parcelable support writes and reads the
 * fields in one fixed order.
 */
package com.pelvatec.android.bluetooth;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 蓝牙测量值
 */
public class BleData implements Parcelable {
    /**
     * Raw input kept as received; it goes into the parcel but not into toString.
     */
    private String data;
    private long time;
    /**
     * The four measurements; getTotal and toPoint combine them.
     */
    private double data1;
    private double data2;
    private double data3;
    private double data4;

    /**
     * 新格式正则
     */
    private static final Pattern PATTERN = Pattern.compile("([S|W|H|F|A|B|C|D|L|R][\\-0-9.]+)+?");

    public BleData() {
    }

    /**
     * Reads in the order writeToParcel writes: time, the four doubles, then the text. Changing one
     * order without the other corrupts every value.
     */
    protected BleData(Parcel in) {
        time = in.readLong();
        data1 = in.readDouble();
        data2 = in.readDouble();
        data3 = in.readDouble();
        data4 = in.readDouble();
        data = in.readString();
    }

    public double getTotal() {
        return data1 + data2 + data3 + data4;
    }

    public String getData() {
        return data;
    }

    /**
     * 格式化数据为 蓝牙数据
     *
     * @param data 原始数据
     */
    public static BleData formatBalanceData(String data) {

        float f;
        float f2;
        float f3;
        float f4;
        // Each field is four characters read as hex and divided by 10, so a field of "01F4"
        // becomes 500 / 10 = 50.0. Input shorter than 22 characters or with non-hex characters
        // throws instead of returning null.
        f = Integer.parseInt(data.substring(6, 10).replace(" ", ""), 16) / 10f;
        f2 = Integer.parseInt(data.substring(10, 14).replace(" ", ""), 16) / 10f;
        f3 = Integer.parseInt(data.substring(14, 18).replace(" ", ""), 16) / 10f;
        f4 = Integer.parseInt(data.substring(18, 22).replace(" ", ""), 16) / 10f;
        BleData bleData = new BleData();
        bleData.data = data;
        bleData.data1 = f;
        bleData.data2 = f2;
        bleData.data3 = f3;
        bleData.data4 = f4;
        return bleData;
    }

    public static BleData formatStart(String text) {

        // Only text that starts with 'S' and ends with 'E' is parsed; anything else gives null.
        if (TextUtils.isEmpty(text) || !text.startsWith("S") || !text.endsWith("E")) {
            return null;
        }

        // Each find returns one token because of the lazy quantifier. "S1000,1.5,2,3,4E" yields
        // time 1000 and data1 to data4 of 1.5, 2, 3 and 4. Tokens past the fifth are ignored, and
        // values with no token stay 0.
        Matcher matcher = Pattern.compile("([S|,][\\-0-9.]+)+?").matcher(text);
        int index = 0;

        try {
            BleData BleData = new BleData();
            BleData.data = text;
            while (matcher.find()) {
                switch (index) {
                    case 0:
                        // The first token must be an integer; a dot in it makes parseLong throw
                        // and the method return null.
                        BleData.time = Long.parseLong(matcher.group().substring(1));
                        break;
                    case 1:
                        BleData.data1 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    case 2:
                        BleData.data2 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    case 3:
                        BleData.data3 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    case 4:
                        BleData.data4 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    default:
                }
                index++;
            }
            return BleData;
        } catch (Exception e) {
            return null;
        }
    }

    public static BleData format(String text) {

        // Same framing check and token order as formatStart, but tokens begin with the letters of
        // PATTERN instead of commas, so "S1000A1.5B2C3D4E" gives the same values.
        if (TextUtils.isEmpty(text) || !text.startsWith("S") || !text.endsWith("E")) {
            return null;
        }

        Matcher matcher = PATTERN.matcher(text);
        int index = 0;

        try {
            BleData bleData = new BleData();
            bleData.data = text;
            while (matcher.find()) {
                switch (index) {
                    case 0:
                        bleData.time = Long.parseLong(matcher.group().substring(1));
                        break;
                    case 1:
                        bleData.data1 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    case 2:
                        bleData.data2 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    case 3:
                        bleData.data3 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    case 4:
                        bleData.data4 = Double.parseDouble(matcher.group().substring(1));
                        break;
                    default:
                }
                index++;
            }
            return bleData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With a zero or negative total the origin is returned and no division takes place. x weighs
     * data2+data4 against data1+data3, and y weighs data1+data2 against data3+data4. For 10, 20,
     * 10, 20 the total is 60, x = 216·20/60 = 72 and y = 0. With non-negative values |x| ≤ 216 and
     * |y| ≤ 118.5.
     */
    public PointF toPoint() {
        double f1 = data1 + data2 + data3 + data4;
        if (f1 <= 0) {
            return new PointF(0, 0);
        }
        double x = 216 * (data2 + data4 - data1 - data3) / f1;
        double y = 118.5 * (data1 + data2 - data3 - data4) / f1;
        return new PointF((float) x, (float) y);
    }

    /**
     * Same scheme on the differences from baseData, with scales 163 and 113. If the values minus
     * the baseline add up to zero or less, the result is the origin.
     */
    public PointF toPoint(BleData baseData) {
        double f1 = (data1 - baseData.data1) + (data2 - baseData.data2) + (data3 - baseData.data3) + (data4 - baseData.data4);
        if (f1 <= 0) {
            return new PointF(0, 0);
        }
        double x = 163 * ((data2 - baseData.data2) + (data4 - baseData.data4) - (data1 - baseData.data1) - (data3 - baseData.data3)) / f1;
        double y = 113 * ((data1 - baseData.data1) + (data2 - baseData.data2) - (data3 - baseData.data3) - (data4 - baseData.data4)) / f1;
        return new PointF((float) x, (float) y);
    }

    /**
     * Integer division: a time of 1999 gives 1.
     */
    public long getSecond() {
        return time / 1000;
    }

    public long getTimeForLitai() {
        return time * 1000;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getData1() {
        return data1;
    }

    public void setData1(double data1) {
        this.data1 = data1;
    }

    public double getData2() {
        return data2;
    }

    public void setData2(double data2) {
        this.data2 = data2;
    }

    public double getData3() {
        return data3;
    }

    public void setData3(double data3) {
        this.data3 = data3;
    }

    public double getData4() {
        return data4;
    }

    public void setData4(double data4) {
        this.data4 = data4;
    }

    @Override
    public String toString() {
        return "BleData{" +
                "time=" + time +
                ", data1=" + data1 +
                ", data2=" + data2 +
                ", data3=" + data3 +
                ", data4=" + data4 +
                '}';
    }

    public static final Creator<BleData> CREATOR = new Creator<BleData>() {
        @Override
        public BleData createFromParcel(Parcel in) {
            return new BleData(in);
        }

        @Override
        public BleData[] newArray(int size) {
            return new BleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order the Parcel constructor reads.
        dest.writeLong(time);
        dest.writeDouble(data1);
        dest.writeDouble(data2);
        dest.writeDouble(data3);
        dest.writeDouble(data4);
        dest.writeString(data);
    }
}
