/*
 * Public entry point whose init stores the context and the preferred environment that HostManager
 * reads. When init was never called, each lookup first fetches the Application by reflection, then
 * delegates to HostManager.
 */
package com.smart.android.host

import android.content.Context

object HostSdk {

    /**
     * Without init this stays RELEASE, which makes envStr return RELEASE regardless of any saved
     * choice.
     */
    internal var sEnv: String = HostManager.RELEASE
    internal var sContext: Context? = null

    fun init(context: Context, env: String = HostManager.RELEASE) {
        sContext = context
        sEnv = env
    }

    fun getEnv(): String {
        if (!isInited) {
            reflectInit()
        }

        return HostManager.envStr
    }

    @Deprecated("推荐使用getHost(hostKey: String)", ReplaceWith("getHost(\"base\")", "com.smart.android.host.HostSdk.getHost"))
    fun getHost(): String {
        return getHost("base")
    }

    fun getHost(hostKey: String): String {
        if (!isInited) {
            reflectInit()
        }

        return HostManager.getHostByKey(hostKey)
    }

    fun getHostMap(): Map<String, String> {
        if (!isInited) {
            reflectInit()
        }
        // Goes through the env-specific overload, so the map is rebuilt from the asset rather than
        // taken from the HostManager cache.
        return getHostMapByEnv(HostManager.envStr)
    }

    fun getHostMapByEnv(env: String): Map<String, String> {
        if (!isInited) {
            reflectInit()
        }
        return HostManager.getHostMapByEnv(env)
    }

    /**
     * Counts as initialised as soon as any context is present.
     */
    private val isInited: Boolean
        get() = sContext != null

    private fun reflectInit() {
        sContext = HostManager.application
    }
}
