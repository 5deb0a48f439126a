/*
 * Holds the logged-in user's session state in one process-wide instance, reading from and writing
 * to the UserData store. The getters for user id and organize id re-read the store on every call,
 * while user and session id are cached in fields and loaded from storage only when empty. setUser
 * runs after login: it persists the user, its token and its organize id, and picks a default
 * campus. logout zeroes the fields, stores id 0 and an empty session id, then calls clean on the
 * store.
 */
package com.talverio.android.user;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talverio.android.user.bean.Campuse;
import com.talverio.android.user.bean.IOrganize;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.storage.AppData;
import com.talverio.android.user.storage.ServerData;
import com.talverio.android.user.storage.UserData;

import java.util.List;

/**
 * 用户的全局信息
 */

public class GlobalInfo {

    /**
     * Created eagerly when the class loads; release sets it to null and nothing here recreates it,
     * so getInstance returns null afterwards.
     */
    private static GlobalInfo self = new GlobalInfo();

    private GlobalInfo() {
        init();
    }

    public static GlobalInfo getInstance() {
        return self;
    }

    public synchronized static void release() {
        self = null;
    }

    private void init() {

    }

    /**
     * 根据用户ID生成数据表用户名
     *
     * @param prefix 前缀
     * @return 数据库表名
     */
    public String getDBName(String prefix) {
        // For prefix "chat" and stored user id 42 this returns "chat_42"; with no logged-in user
        // (id 0 or less) it returns the empty string.
        if (getUserId() > 0) {
            return prefix + '_' + getUserId();
        }
        return "";
    }

    //用户信息相关字段
    private User user;
    private long userId;
    private long organizeId;
    private IOrganize mOrganize;
    private String sessionId;
    // other
    private ArrayMap<String, Object> mOtherStorage;

    public User getUser() {
        if (user == null) {
            user = UserData.DEFAULT.getUser();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        if (user != null) {
            UserData.DEFAULT.setUser(user);
            // The token is stored as the session id only when it is non-empty, so a user without a
            // token leaves the stored session id unchanged.
            if (!TextUtils.isEmpty(user.getToken())) {
                getUserData().setSessionId(user.getToken());
            }
            organizeId = getOrganizeId();
            mOrganize = user.getOrganize();
            if (mOrganize != null) {
                setOrganizeId(mOrganize.getId());
            }
            // A campus is chosen only when none is stored yet, and then the first one in the
            // user's list is used.
            if (UserData.DEFAULT.getCampusId() <= 0L) {
                List<Campuse> clist = user.getCampuses();
                if (clist != null && !clist.isEmpty()) {
                    UserData.DEFAULT.setCampusId(clist.get(0).campusId);
                }
            }
        }
    }

    public long getUserId() {
        userId = UserData.DEFAULT.getUserId();
        return userId;
    }


    public void setUserId(long userId) {
        this.userId = userId;
        UserData.DEFAULT.setUserId(userId);
    }

    public long getOrganizeId() {
        organizeId = UserData.DEFAULT.getOrganizeId();
        return organizeId;
    }

    public void setOrganizeId(long organizeId) {
        this.organizeId = organizeId;
        UserData.DEFAULT.setOrganizeId(organizeId);
    }

    public IOrganize getOrganize() {
        if (mOrganize != null) {
            return mOrganize;
        } else {
            return getUser().getOrganize();
        }
    }

    /**
     * 退出
     */
    public void logout() {
        user = null;
        sessionId = null;
        organizeId = 0;
        mOrganize = null;
        setUserId(0);
        getUserData().setSessionId("");
        UserData.DEFAULT.clean();
    }


    public UserData getUserData() {
        return UserData.DEFAULT;
    }


    public ServerData getServerData() {
        return ServerData.DEFAULT;
    }


    public AppData getAppData() {
        return AppData.DEFAULT;
    }

    /**
     * 是否已经登录
     *
     * @return true为已登录
     */
    public boolean isLogin() {
        if (userId == 0) {
            userId = getUserId();
        }
        return userId > 0;
    }

    public ArrayMap<String, Object> getOtherStorage() {
        if (mOtherStorage == null) {
            mOtherStorage = new ArrayMap<>();
        }
        return mOtherStorage;
    }

    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = getUserData().getSessionId();
        }
        return sessionId;
    }
}
