/*
 * Has an integer code, a name and its projects, with checked as the only writable field.
 * getProjects hands back the held list itself, not a copy.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

import java.util.List;

/**
 * 项目分类
 */
public class ProjectCategory extends Base {

    private int code;
    private String name;
    private List<Project> projects;
    private boolean checked;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
