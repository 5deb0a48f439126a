/*
 * Persists app-level settings and cached values in the shared_prefs_config store through
 * DataStorageSystem, implemented by DEFAULT. Each getter and setter pair shares one key. Every
 * call looks the store up again through Frame's application context, so DEFAULT holds no state of
 * its own. Several reads supply defaults that apply until a value is written, and a few methods
 * derive their result, such as comparing a stored version code or falling back to the device
 * clock.
 */
package com.talverio.android.user.storage;

import com.smart.android.storage.DataStorageSystem;
import com.talverio.android.user.Frame;

public interface AppData {
  /**
   * ServerData names the same file, so both interfaces write into one store and must keep their
   * keys distinct.
   */
  String APP_CONFIG_PREFS_FILE = "shared_prefs_config";

  AppData DEFAULT = new AppData() {


    @Override
    public boolean isFirstInstall() {
      // Reads true until setFirstInstall(false) is stored.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readBoolean("_app_first_install", true);
    }

    @Override
    public void setFirstInstall(boolean isFirst) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_first_install", isFirst);
    }

    @Override
    public boolean isShowIntro(int version) {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      // Compares against the code saved by setVersionCode: with 5 saved, asking about 6 gives
      // true; after setVersionCode(6), the same call gives false.
      return dataStorage.readInt("_app_version_code") != version;
    }

    @Override
    public boolean isEnableIntro() {
      // The intro counts as enabled unless setEnableIntro(false) was stored.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readBoolean("_app_enable_intro", true);
    }

    @Override
    public void setEnableIntro(boolean enable) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_enable_intro", enable);
    }

    @Override
    public void setVersionCode(int versionCode) {
      // After this write, isShowIntro returns false for the same code and true for any other.
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_version_code", versionCode);
    }

    @Override
    public long getServerSystemTime() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      // This key is separate from the server time that ServerData stores and refreshes from
      // responses.
      long time = dataStorage.readLong("_app_server_system_time");

      // A stored zero is treated as unset, so an unset value yields the device clock instead of 0.
      return time == 0 ? System.currentTimeMillis() : time;
    }

    @Override
    public void setServerSystemTime(long time) {
      // Writing 0 here brings back the device-clock fallback in getServerSystemTime.
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_server_system_time", time);
    }

    @Override
    public void setSkipVersion(String version) {
      // Only one skipped version is remembered; a later call overwrites it.
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_skip_version", version);
    }

    @Override
    public boolean isSkipVersion(String version) {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      String oldVersion = dataStorage.readString("_app_skip_version");
      // version must be non-null because equals is called on it; a missing stored value simply
      // compares unequal.
      return version.equals(oldVersion);
    }

    @Override
    public String getDeviceId() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      // No default is passed, so an unset ID is whatever DataStorageSystem returns for a missing
      // string.
      return dataStorage.readString("_deviceId");
    }

    @Override
    public void setDeviceId(String device) {
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_deviceId", device);
    }

    @Override
    public String getAppType() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      return dataStorage.readString("_apptype");
    }

    @Override
    public void setAppType(String appType) {
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_apptype", appType);
    }

    @Override
    public String getVersionName() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      return dataStorage.readString("_versionName");
    }

    @Override
    public void setVersionName(String versionName) {
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_versionName", versionName);
    }

    @Deprecated
    @Override
    public String getAccount() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      return dataStorage.readString("_app.user.account");
    }

    @Deprecated
    @Override
    public void setAccount(String username) {
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app.user.account", username);
    }

    @Override
    public String getMobile() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      return dataStorage.readString("_app.user.mobile");
    }

    @Override
    public void setMobile(String mobile) {
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app.user.mobile", mobile);
    }

    @Override
    public String getUserName() {
      DataStorageSystem dataStorage = DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE);
      return dataStorage.readString("_app.user.username");
    }

    @Override
    public void setUserName(String username) {
      DataStorageSystem
          .get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app.user.username", username);
    }

    @Override
    public int getLastLoginMode() {
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readInt("_app.user.mode");
    }

    @Override
    public void setLastLoginMode(int mode) {
      // getLastLoginMode returns the stored mode unchanged; no set of valid modes is enforced
      // here.
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app.user.mode", mode);
    }

    @Override
    public String getWorkSpaceClose() {
      // The JSON is stored and returned as raw text; nothing here parses it.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readString("_app_work_space_close");
    }

    @Override
    public void setWorkSpaceClose(String json) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_work_space_close", json);
    }

    @Override
    public boolean isWorkClose() {
      // Defaults to false until a value is written.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readBoolean("_app_work_close", false);
    }

    @Override
    public void setWorkClose(boolean enable) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_work_close", enable);
    }

    @Override
    public boolean isDefWorkClose() {
      // setDefaultClose writes this same key, so the two methods act as one pair.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readBoolean("_app_defwork_close", false);
    }

    @Override
    public void setDefaultClose(boolean enable) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_defwork_close", enable);
    }

    @Override
    public boolean isDefFaqBtnClose() {
      // Defaults to false until setDefFaqBtnClose stores a value.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readBoolean("_app_faqbtn_close", false);
    }

    @Override
    public void setDefFaqBtnClose(boolean enable) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_faqbtn_close", enable);
    }

    @Override
    public boolean isAllowPlayNotWifi() {
      // False by default, so playback on non-Wi-Fi networks is not allowed until it is enabled.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readBoolean("_app_allow_play_not_wifi", false);
    }

    @Override
    public void setAllowPlayNotWifi(boolean enable) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_allow_play_not_wifi", enable);
    }

    @Override
    public int getPageLayout() {
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readInt("_app_page_layout");
    }

    @Override
    public void setPageLayout(int viewType) {
      // Stores the view type as given; no range is checked here.
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_page_layout", viewType);
    }

    @Override
    public boolean isShowPrivacyTips() {
      // Privacy tips show by default until setShowPrivacyTips(false) is stored.
      return DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .readBoolean("_app_show_privacy_tips", true);
    }

    @Override
    public void setShowPrivacyTips(boolean showTips) {
      DataStorageSystem.get(Frame.getInstance().getAppContext(), APP_CONFIG_PREFS_FILE)
          .write("_app_show_privacy_tips", showTips);
    }
  };

  boolean isFirstInstall();

  void setFirstInstall(boolean isFirst);

  /**
   * True when the stored version code differs from newVersionCode.
   */
  boolean isShowIntro(int newVersionCode);

  boolean isEnableIntro();

  void setEnableIntro(boolean enable);

  void setVersionCode(int versionCode);

  /**
   * Returns the device clock when no nonzero value has been stored.
   */
  long getServerSystemTime();

  void setServerSystemTime(long time);

  void setSkipVersion(String version);

  boolean isSkipVersion(String version);

  String getDeviceId();

  void setDeviceId(String device);

  String getAppType();

  void setAppType(String appType);

  String getVersionName();

  void setVersionName(String versionName);

  String getAccount();

  void setAccount(String username);

  String getMobile();

  void setMobile(String mobile);

  String getUserName();

  void setUserName(String username);

  int getLastLoginMode();

  void setLastLoginMode(int mode);

  String getWorkSpaceClose();

  void setWorkSpaceClose(String json);

  boolean isWorkClose();

  void setWorkClose(boolean enable);

  /**
   * Paired with isDefWorkClose through one stored key.
   */
  @Deprecated
  void setDefaultClose(boolean enable);

  @Deprecated
  boolean isDefWorkClose();

  boolean isDefFaqBtnClose();

  void setDefFaqBtnClose(boolean enable);

  /**
   * 是否允许非wifi环境播放音视频
   */
  boolean isAllowPlayNotWifi();

  void setAllowPlayNotWifi(boolean enable);

  /**
   * 团队空间布局类型
   */
  int getPageLayout();

  void setPageLayout(int viewType);

  /**
   * 是否显示隐私提示
   */
  boolean isShowPrivacyTips();

  void setShowPrivacyTips(boolean showTips);
}
