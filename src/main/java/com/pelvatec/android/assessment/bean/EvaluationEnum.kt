/*
 * Maps evaluation states WAIT, FINISH and PROGRESS to integer codes 100, 101 and 102.
 */
package com.pelvatec.android.assessment.bean

enum class EvaluationEnum(val value: Int) {
    WAIT(100),
    FINISH(101),
    PROGRESS(102)
}
