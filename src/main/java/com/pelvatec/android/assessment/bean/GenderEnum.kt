/*
 * Maps genders to integer codes; EvaluationRecord.isMale compares babyGender with MALE's 100.
 */
package com.pelvatec.android.assessment.bean

enum class GenderEnum(val value: Int) {
    MALE(100),
    FEMALE(101)
}
