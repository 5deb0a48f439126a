/*
 * Collects the choices made while setting up a test, namely category, project, child group, child
 * and round, so later steps can read them from one object; callers fill it through the setters,
 * check isReady and call clear to start over.
 */
package com.pelvatec.android.assessment.bean;

public class TestProcess {

    private ProjectCategory mProjectCategory;
    private Project mProject;
    private ChildGroup mChildGroup;
    private Child mChild;
    private ProjectRound mProjectRound;

    public boolean isReady() {
        // The round is not part of this check, so a process is ready before any round is chosen.
        return mProjectCategory != null && mProject != null && mChildGroup != null && mChild != null;
    }

    public void clear() {

        // Resets the four fields isReady checks; mProjectRound keeps its value.
        mProjectCategory = null;
        mProject = null;
        mChildGroup = null;
        mChild = null;
    }

    public ProjectCategory getProjectCategory() {
        return mProjectCategory;
    }

    public void setProjectCategory(ProjectCategory projectCategory) {
        this.mProjectCategory = projectCategory;
    }

    public Project getProject() {
        return mProject;
    }

    public void setProject(Project project) {
        this.mProject = project;
    }

    public ChildGroup getChildGroup() {
        return mChildGroup;
    }

    public void setChildGroup(ChildGroup childGroup) {
        this.mChildGroup = childGroup;
    }

    public Child getChild() {
        return mChild;
    }

    public void setChild(Child child) {
        this.mChild = child;
    }

    public ProjectRound getProjectRound() {
        return mProjectRound;
    }

    public void setProjectRound(ProjectRound projectRound) {
        this.mProjectRound = projectRound;
    }
}
