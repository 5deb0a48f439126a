/*
 * Reads the environment list from the hosts.json asset, picks the active environment and resolves
 * host keys against it. envStr chooses between the environment given to HostSdk.init and the one
 * saved in SharedPreferences, depending on whether the app has been updated since that value was
 * saved. The map for the active environment is cached in sHosts, while envs re-reads and re-parses
 * the asset on every access. HostSdk.sContext must be set before any lookup.
 */
package com.smart.android.host

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

object HostManager {

    const val RELEASE = "RELEASE"
    private const val HOST_FILE_NAME = "hosts.json"
    private const val KEY_ENV = "__env__"
    private const val KEY_LAST_INSTALL_TIME = "__last_install_time__"
    private const val KEY_SP_NAME = "__hosts__"

    private var sSP: SharedPreferences? = null
    /**
     * Cached map for the active environment; only the no-argument getHostMapByEnv assigns it, and
     * only while it is empty.
     */
    private var sHosts: Map<String, String> = HashMap<String, String>()
    private val GSON = Gson()

    val envStr: String
        get() {
            val lastInstallTime = lastInstallTime

            var env = RELEASE
            val sp = sp
            // Without a context there are no preferences, so RELEASE is returned.
            if (sp != null) {
                val savedInstallTime = sp.getLong(KEY_LAST_INSTALL_TIME, 0L)
                val localSavedEnv = HostSdk.sEnv
                // RELEASE passed to init returns at once, ignoring any stored choice.
                if (localSavedEnv == RELEASE) {
                    return localSavedEnv
                }
                // Example: a saved time of 1000 and an update time of 2000 give the init value;
                // equal times give the stored KEY_ENV value.
                env = if (savedInstallTime == 0L || lastInstallTime > savedInstallTime) {
                    //版本有更新
                    localSavedEnv
                } else {
                    //版本无更新
                    sp.getString(KEY_ENV, RELEASE) ?: RELEASE
                }
            }

            return env
        }

    fun getHostByKey(hostKey: String): String {
        val hosts = getHostMapByEnv()
        // A missing key throws with the whole map, as JSON, in the message.
        return hosts[hostKey] ?: throw HostNotFoundException(hostKey, GSON.toJson(hosts))
    }

    fun getHostMapByEnv(): Map<String, String> {
        // An environment with no hosts leaves the cache empty, so it is rebuilt on every call.
        if (sHosts.isEmpty()) {
            sHosts = getHostMapByEnv(envStr)
        }
        return sHosts
    }

    fun getHostMapByEnv(envStr: String): Map<String, String> {
        val envs = envs
        // The first environment whose name matches wins.
        for (env in envs) {
            if (env.env == envStr) {
                return env.transform()
            }
        }
        throw EnvNotFoundException(envStr, GSON.toJson(envs))
    }

    internal val hosts: List<Host>
        get() = getHostsByEnv(HostManager.envStr)

    val envs: List<Env>
        get() {
            val json = getHostFromAssets(HOST_FILE_NAME)
                ?: throw IllegalStateException("未找到asset中的host配置文件：$HOST_FILE_NAME")
            // The TypeToken keeps the element type so Gson builds Env objects; each access yields
            // a fresh list.
            return GSON.fromJson<Any>(json, genericType<ArrayList<Env>>()) as List<Env>
        }

    fun getHostsByEnv(envStr: String): List<Host> {
        val envs = envs
        for (env in envs) {
            if (env.env == envStr) {
                return env.hosts
            }
        }
        throw EnvNotFoundException(envStr, GSON.toJson(envs))
    }

    fun saveEnvAndLastInstallTime(env: String) {
        // commit writes synchronously; storing the current update time makes envStr prefer this
        // env until the app is next updated.
        sp?.edit()?.putLong(KEY_LAST_INSTALL_TIME, lastInstallTime)?.putString(KEY_ENV, env)?.commit()
    }

    internal val application: Application?
        get() {
            // Reaches the running Application through ActivityThread without needing a Context;
            // any failure yields null.
            try {
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
                val app = activityThreadClass.getMethod("getApplication").invoke(activityThread)
                return app as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    private val sp: SharedPreferences?
        get() {
            if (sSP == null) {
                sSP = HostSdk.sContext?.getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
            }
            return sSP
        }

    /**
     * The package's last update time, or 0 without a context.
     */
    private val lastInstallTime: Long
        get() = if (HostSdk.sContext == null) 0 else HostSdk.sContext!!.packageManager.getPackageInfo(HostSdk.sContext!!.applicationInfo.packageName, 0).lastUpdateTime

    private fun getHostFromAssets(hostFilePath: String): String? {
        if (HostSdk.sContext == null) {
            // Thrown outside the try, so a missing context surfaces as an exception rather than as
            // null.
            throw NullPointerException("未初始化HostSdk!!!")
        }
        try {
            val`is` = HostSdk.sContext!!.assets.open(hostFilePath)
            val reader = BufferedReader(InputStreamReader(`is`, "UTF-8"))
            var line: String? = null
            val sb = StringBuilder()
            // Lines are joined without separators; JSON whitespace between tokens is not needed.
            do {
                try {
                    line = reader.readLine()
                } catch (e: IllegalStateException) {
                    line = null
                }

                if (line != null) {
                    sb.append(line)
                } else {
                    break
                }
            } while (true)
            reader.close()
            val content = sb.toString()
            return content
        } catch (e: IOException) {
            // A missing asset only logs and returns null, which envs turns into an
            // IllegalStateException.
            Log.d("HostManager", "请将host配置文件放置于asset文件夹中，并命名为：$hostFilePath")
        }

        return null
    }
}
