/*
 * Carries a medical record's name, gender code and month-age text between Android components as a
 * Parcelable; the only constructor reads from a Parcel, and CREATOR uses it to rebuild records
 * written by writeToParcel.
 */
package com.pelvatec.android.assessment.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MedicalRecord implements Parcelable {

    /**
     * 姓名
     */
    public String name;
    /**
     * 性别，100 为男
     */
    public int gender = 100;
    /**
     * 月龄
     */
    public String monthAgeContent;

    protected MedicalRecord(Parcel in) {
        name = in.readString();
        gender = in.readInt();
        monthAgeContent = in.readString();
    }

    public static final Creator<MedicalRecord> CREATOR = new Creator<MedicalRecord>() {
        @Override
        public MedicalRecord createFromParcel(Parcel in) {
            return new MedicalRecord(in);
        }

        @Override
        public MedicalRecord[] newArray(int size) {
            return new MedicalRecord[size];
        }
    };

    public String getGender() {
        // Any code other than 100, including 0, reads as female.
        return gender == 100 ? "男" : "女";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, or later fields get the
        // wrong values.
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeString(monthAgeContent);
    }
}
