/*
 * Organization record with an id and a name; User carries one, and since neither field has a
 * setter, only reflection such as Gson parsing fills them.
 */
package com.talverio.android.user.bean;

/**
 * 机构
 */
public class IOrganize extends Base {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
