/*
 * Stores the last server time reported by responses, and per-host tokens, in the
 * shared_prefs_config store; DEFAULT provides the DataStorageSystem-backed implementation.
 */
package com.talverio.android.user.storage;

import com.smart.android.storage.DataStorageSystem;
import com.talverio.android.user.Frame;

public interface ServerData {

  String APP_CONFIG_PREFS_FILE = "shared_prefs_config";

  ServerData DEFAULT = new ServerData() {

    @Override
    public void setServerTime(long time) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app.servertime", time);
    }

    @Override
    public long getServerTime() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      long time = dataStorage.readLong("_app.servertime");
      // For example, a stored time 30 minutes behind the device gives the device time, and 2 hours
      // behind gives the stored value. A stored time ahead of the device also gives the device
      // time, because the difference is negative.
      if ((System.currentTimeMillis() - time) < 3600 * 1000) {//与保存的服务器时间相差不到一小时时使用本地时间
        return System.currentTimeMillis();
      }
      return time;
    }

    @Override
    public String getTokenByHost(String host) {
      // Each host has its own key, so tokens for different hosts do not overwrite each other.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readString("_app.host_" + host);
    }

    @Override
    public void putTokenByHost(String host, String token) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app.host_" + host, token);
    }
  };

  void setServerTime(long time);

  long getServerTime();

  String getTokenByHost(String host);

  void putTokenByHost(String host, String token);
}
