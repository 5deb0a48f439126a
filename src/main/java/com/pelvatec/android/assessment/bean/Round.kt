/*
 * Holds one assessment item and its result, which may nest child items in array, and is
 * Serializable so it can be passed whole. The tri-state pass field drives the status getters: 0 is
 * failure, 1 is success and null is waiting. The string code is parsed to an int and matched
 * against the numeric values of the nested Type enum.
 */
package com.pelvatec.android.assessment.bean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class Round(var dataId: Long, var name:String, var value: String, var id: Long, var code: String
, var pass: Int?, var array: List<Round>?, var lastTime: Long?): Serializable{
    companion object {
        enum class Status {Fail, Finish}
        /**
         * Each constant's value is the number that code is compared against, so a Round's code is
         * matched to a type by this number, not by the constant's name.
         */
        enum class Type(val value: Int): Parcelable {
            Height(101)
            , Weight(102)
            , Grip_Left(103)
            , Grip_Right(104)
            , Fuwobeisheng(105)
            , Jump(106)
            , SingleFootJump_Left(107)
            , SingleFootJump_Right(108)
            , DoubleFootJump(109)
            , SingleFootStand_Left(110)
            , SingleFootStand_Right(111)
            , ZuoZiTiQianQu(112)
            , SixJump(113)
            , StepsTest(114);

            override fun describeContents(): Int {
                return 0;
            };

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Only the constant name is written, so renaming a constant breaks reading any
                // parcel written under the old name.
                parcel.writeString(this.name)
            }

            companion object CREATOR : Parcelable.Creator<Type> {
                override fun createFromParcel(parcel: Parcel): Type {
                    // valueOf throws on a name with no matching constant, and the !! throws if the
                    // string read is null.
                    return valueOf(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Type?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    val isFailure: Boolean
        get() {
            // The inner return leaves the getter directly; a null pass skips let and yields false.
            // For pass = 2, isFailure, isSuccess and isWait are all false.
            return pass?.let {
                return it == 0
            }?: false;
        }

    val isSuccess: Boolean
        get() {
             return pass?.let {
                return it == 1
            }?: false;
        }

    val isWait: Boolean
        get() {
            return pass == null
        }


    fun isLeft(): Boolean {
        // A code of "103" gives true; a non-numeric code makes toInt throw NumberFormatException.
        return code.toInt() == Type.Grip_Left.value || code.toInt() == Type.SingleFootJump_Left.value || code.toInt() == Type.SingleFootStand_Left.value
    }

    fun needExitTips(): Boolean {
        val code = this.code.toInt()
        // True for codes 105 to 111, 113 and 114; false for 101 to 104 and 112.
        return code == Type.Fuwobeisheng.value
            || code == Type.Jump.value
            || code == Type.SingleFootJump_Left.value
            || code == Type.SingleFootJump_Right.value
            || code == Type.DoubleFootJump.value
            || code == Type.SingleFootStand_Left.value
            || code == Type.SingleFootStand_Right.value
            || code == Type.SixJump.value
            || code == Type.StepsTest.value
    }


}
