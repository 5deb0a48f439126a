/*
 * Carries only an integer id for a report, with no other fields or behavior.
 */
package com.pelvatec.android.assessment.bean

data class Report(val id: Int)
