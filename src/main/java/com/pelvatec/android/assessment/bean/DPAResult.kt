/*
 * Holds one float score, Serializable so EvaluationResult can serialize it.
 */
package com.pelvatec.android.assessment.bean

import java.io.Serializable

data class DPAResult(var score: Float) : Serializable
