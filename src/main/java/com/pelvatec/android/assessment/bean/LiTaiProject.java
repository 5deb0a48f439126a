/*
 * Carries an id, a name and the rounds, all read-only; getRounds returns the held list itself,
 * which is null if never assigned.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

import java.util.List;

/**
 * 力台常模采集项目
 */
public class LiTaiProject extends Base {

    private long projectId;
    private String projectName;
    private List<LiTaiRound> rounds;

    public long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public List<LiTaiRound> getRounds() {
        return rounds;
    }
}
