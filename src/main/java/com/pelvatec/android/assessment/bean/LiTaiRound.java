/*
 * Exposes a round's id and name only through getters.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

/**
 * 力台常模采集项目的轮次
 */
public class LiTaiRound extends Base {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
