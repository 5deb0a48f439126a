/*
 * Wraps one mutable token string; as a data class it compares tokens by that value.
 */
package com.pelvatec.android.assessment.bean

data class AuthorizeToken(var value: String)
