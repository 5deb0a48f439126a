/*
 * Wraps an optional DPAResult; a null dpaResult means no DPA score is attached.
 */
package com.pelvatec.android.assessment.bean

import java.io.Serializable

data class EvaluationResult(var dpaResult: DPAResult?) : Serializable
