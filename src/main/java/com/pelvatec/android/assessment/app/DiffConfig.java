package com.pelvatec.android.assessment.app;

/**
 * Holds the crash-reporting and analytics keys that AppContext passes in at startup.
 */
public interface DiffConfig {

    String BULYID = "YOUR_BUGLY_APP_ID";
    String UMENG = "YOUR_UMENG_APP_KEY";
}
