/*
 * A single host entry whose key, value and optional note are printed tab-separated by toString.
 */
package com.smart.android.host

import java.io.Serializable

data class Host(val key: String, val value: String, val note: String = "") : Serializable {
    override fun toString(): String {
        return "$key\t$value\t$note"
    }

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
