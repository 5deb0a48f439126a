/*
 * Process-wide singleton that holds the state of the assessment in progress: the record, a
 * separate user-info record, a testing flag and the current item. Setting the record flattens its
 * tree of Round nodes into an ordered list of leaf items. next() walks that list, so
 * setEvaluationRecord must run before it. All callers share the same instance and list.
 */
package com.pelvatec.android.assessment.assess;

import com.pelvatec.android.assessment.bean.EvaluationRecord;
import com.pelvatec.android.assessment.bean.Round;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次评估的测试项目
 */
public class GlobalTestingProject {
    private static final GlobalTestingProject ourInstance = new GlobalTestingProject();

    /**
     * Holds only leaf rounds, in depth-first order. It is cleared and rebuilt on each
     * setEvaluationRecord call and handed out directly by getProjects.
     */
    private final List<Round> projects = new ArrayList<>();
    private boolean isTestIng = false;
    private EvaluationRecord mEvaluationRecord;
    private EvaluationRecord mUserInfo;
    /**
     * 当前正在测试的项目
     */
    private Round currentProject;


    private GlobalTestingProject() {
    }

    public static GlobalTestingProject getInstance() {
        return ourInstance;
    }

    public boolean isTestIng() {
        return isTestIng;
    }

    public void setTestIng(boolean testIng) {
        isTestIng = testIng;
    }

    public Round getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(Round currentProject) {
        this.currentProject = currentProject;
    }

    public EvaluationRecord getEvaluationRecord() {
        return mEvaluationRecord;
    }

    public EvaluationRecord getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(EvaluationRecord info) {
        this.mUserInfo = info;
    }

    public void setEvaluationRecord(EvaluationRecord record) {
        this.mEvaluationRecord = record;
        flatten();//编译出待测试列表
    }

    public List<Round> getProjects() {
        return projects;
    }

    /**
     * 编译项目
     */
    private void flatten() {
        projects.clear();
        // The record's form must be non-null and have a non-null child array, since loop iterates
        // it directly.
        loop(mEvaluationRecord.getForm());
    }

    private void loop(Round round) {
        for (Round item : round.getArray()) {
            // A node with a null or empty child array counts as a leaf; any other node is a group
            // and is descended into. Children keep their order, so a form with groups [A,B] and
            // [C] yields A, B, C.
            if (item.getArray() != null && item.getArray().size() > 0) {
                loop(item);
            } else {//此时代表是真实的测试项目
                projects.add(item);
            }
        }
    }


    /**
     * 获取下一个待测项目
     */
    public Round next() {
        int next = 0;
        if (currentProject != null) {
            for (int i = 0; i < projects.size(); i++) {
                // Matches by data id, not by reference. With leaves A, B, C: current B gives C,
                // and current C wraps around to A.
                if (projects.get(i).getDataId() == currentProject.getDataId()) {
                    next = i + 1;
                    next = next < projects.size() ? next : 0;
                    return projects.get(next);
                }
            }
        }
        // 无当前项目或未找到时，取第二项（不足两项时取第一项）
        next = 1;
        // An empty list makes get(0) throw here.
        next = next < projects.size() ? next : 0;
        return projects.get(next);
    }
}
