/*
 * Keeps the signed-in user's IDs, profile and session ID in the DataStorageSystem store obtained
 * without a file name, whereas AppData and ServerData name shared_prefs_config. The profile is
 * stored as a JSON string and parsed back with Gson on each read. clean() empties that whole store
 * in one call.
 */
package com.talverio.android.user.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.smart.android.storage.DataStorageSystem;
import com.talverio.android.user.Frame;
import com.talverio.android.user.bean.User;

public interface UserData {

  UserData DEFAULT = new UserData() {
    @Override
    public long getUserId() {
      // The ID getters pass no default, so an unset ID is whatever the store returns for a missing
      // long.
      return DataStorageSystem.get(Frame.getInstance().getAppContext()).readLong("_user.id");
    }

    @Override
    public void setUserId(long uid) {
      DataStorageSystem.get(Frame.getInstance().getAppContext()).write("_user.id", uid);
    }

    @Override
    public void setOrganizeId(long uid) {
      DataStorageSystem.get(Frame.getInstance().getAppContext()).write("_user.orgId", uid);
    }

    @Override
    public long getOrganizeId() {
      return DataStorageSystem.get(Frame.getInstance().getAppContext()).readLong("_user.orgId");
    }

    @Override
    public void setDepartmentId(long departmentId) {
      DataStorageSystem.get(Frame.getInstance().getAppContext()).write("_user.dpId", departmentId);
    }

    @Override
    public long getDepartmentId() {
      return DataStorageSystem.get(Frame.getInstance().getAppContext()).readLong("_user.dpId");
    }

    @Override
    public void setCampusId(long campusId) {
      DataStorageSystem.get(Frame.getInstance().getAppContext()).write("_user.campusId", campusId);
    }

    @Override
    public long getCampusId() {
      return DataStorageSystem.get(Frame.getInstance().getAppContext())
          .readLong("_user.campusId");
    }

    @Override
    public void setUser(User user) {
      // user must be non-null because toJson is called on it.
      DataStorageSystem.get(Frame.getInstance().getAppContext())
          .write("_user.user", user.toJson());
    }

    @Override
    public User getUser() {
      String userJson = DataStorageSystem.get(Frame.getInstance().getAppContext())
          .readString("_user.user");
      // A missing or empty entry yields null rather than an empty User.
      if (TextUtils.isEmpty(userJson)) {
        return null;
      }
      try {
        // A new Gson parses the profile on each call; malformed JSON returns null instead of
        // throwing, so callers must handle null in both cases.
        return new Gson().fromJson(userJson, User.class);
      } catch (JsonSyntaxException e) {
        return null;
      }
    }

    @Override
    public String getSessionId() {
      return DataStorageSystem.get(Frame.getInstance().getAppContext())
          .readString("_sessionId");
    }

    @Override
    public void setSessionId(String value) {
      DataStorageSystem.get(Frame.getInstance().getAppContext())
          .write("_sessionId", value);
    }

    @Override
    public void clean() {
      // Clears the whole nameless store, so the IDs, profile and session ID all go at once. The
      // call targets only that store, not the shared_prefs_config file used by AppData and
      // ServerData.
      DataStorageSystem.get(Frame.getInstance().getAppContext()).clean();
    }
  };


  long getUserId();

  void setUserId(long uid);

  void setOrganizeId(long organizeId);

  long getOrganizeId();

  void setDepartmentId(long departmentId);

  long getDepartmentId();

  void setCampusId(long campusId);

  long getCampusId();

  void setUser(User user);

  User getUser();

  String getSessionId();

  void setSessionId(String value);

  void clean();
}
