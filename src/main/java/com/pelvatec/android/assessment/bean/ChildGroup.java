/*
 * Has an id and a name, both read-only here; checked is the only field with a setter.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

/**
 * 孩子分组（标签）
 */
public class ChildGroup extends Base {

    private long tagId;
    private String name;
    private boolean checked;

    public long getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
