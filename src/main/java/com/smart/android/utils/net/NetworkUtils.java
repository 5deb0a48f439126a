/*
 * Static helpers that read Android's connectivity and Wi-Fi services and the JVM's HTTP proxy
 * properties, each answering one network question on its own with no shared state.
 */
package com.smart.android.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public final class NetworkUtils {
	/**
	 * method description 返回网络连接状态
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		}

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A missing active network (null info) counts as offline, and a network must report both
		// available and connected to count as online.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * method description 获取手机Mac地址
	 * 
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info;
		// Any exception here, including a null WifiManager or null connection info, is turned into
		// an empty string instead of being thrown.
		try {
			info = wifi.getConnectionInfo();
			return info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * method description 获取网络的连接方式
	 * 
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			// -1 covers both a missing ConnectivityManager and no active network. Otherwise the
			// result is the ConnectivityManager type constant of the active network.
			return -1;
		}

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * method description 判断WiFi代理
	 * 
	 */
	public static boolean isWifiProxy() {
		String proxyAddress = System.getProperty("http.proxyHost");
		String portStr = System.getProperty("http.proxyPort");
		// A missing port property becomes -1, so only a host plus an explicit port counts as a
		// proxy. A non-numeric port makes parseInt throw NumberFormatException.
		int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));

		return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
	}

}
