/*
 * Wraps one token string in a data class; it has no other fields or behavior.
 */
package com.pelvatec.android.assessment.bean

data class QiniuToken(var value: String)
