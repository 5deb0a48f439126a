/*
 * Profile of the logged-in user, delivered inside UserResData: id, session token, names, phone,
 * organization and campus list. All fields are read-only from outside, and toJson turns the whole
 * object, nested organization and campuses included, into JSON with a new Gson each call.
 */
package com.talverio.android.user.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 登录用户
 */
public class User extends Base {

    private static final long serialVersionUID = 1L;

    private long id;
    // 会话token
    private String token;
    private String username;
    private String phone;
    private String name;
    // 所属机构
    private IOrganize organize;
    // 所属校区
    private List<Campuse> campuses;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public IOrganize getOrganize() {
        return organize;
    }

    public List<Campuse> getCampuses() {
        return campuses;
    }

    /**
     * Gson's default settings leave null fields out of the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
