/*
 * Names one environment with its hosts; transform flattens them into a key-to-value map, where a
 * later duplicate key overwrites an earlier one.
 */
package com.smart.android.host

import java.io.Serializable

open class Env(val env: String, val hosts: List<Host>) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
    }

    fun transform(): Map<String, String> {
        val map = HashMap<String, String>()
        hosts.forEach {
            map[it.key] = it.value
        }
        return map
    }
}
