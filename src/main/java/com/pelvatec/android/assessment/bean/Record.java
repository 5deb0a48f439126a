/*
 * Carries a scanned print record's id and its nested MedicalRecord across Android Parcels. The
 * constructor reads fields in the order writeToParcel writes them: the long id first, then the
 * parcelable. CREATOR rebuilds instances from that stream.
 */
package com.pelvatec.android.assessment.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码得到的打印记录
 */
public class Record implements Parcelable {

    public long printRecordId;

    public MedicalRecord medicalRecord;

    protected Record(Parcel in) {
        printRecordId = in.readLong();
        // The read order must match writeToParcel exactly, or the restored fields get the wrong
        // values.
        medicalRecord = in.readParcelable(MedicalRecord.class.getClassLoader());
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(printRecordId);
        dest.writeParcelable(medicalRecord, flags);
    }
}
