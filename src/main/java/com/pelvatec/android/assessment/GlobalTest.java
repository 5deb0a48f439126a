/*
 * Holds one app-wide TestProcess in an eagerly created singleton. cleanSubject drops the project
 * category and project, and cleanChild drops the child group and child. clear hands a full reset
 * to TestProcess, and MainActivity calls it on logout.
 */
package com.pelvatec.android.assessment;

import com.pelvatec.android.assessment.bean.TestProcess;

public class GlobalTest {

    private static final GlobalTest instance = new GlobalTest();

    private TestProcess mTestProcess;

    private GlobalTest() {
        mTestProcess = new TestProcess();
    }

    public static GlobalTest getInstance() {
        return instance;
    }

    public void cleanSubject() {
        mTestProcess.setProjectCategory(null);
        mTestProcess.setProject(null);
    }

    public void cleanChild() {
        mTestProcess.setChildGroup(null);
        mTestProcess.setChild(null);
    }

    public TestProcess getTestProcess() {
        return mTestProcess;
    }

    public boolean isReady() {
        return mTestProcess.isReady();
    }

    public void clear() {
        mTestProcess.clear();
    }
}
