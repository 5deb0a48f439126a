/*
 * Holds one campus's id; User keeps a list of these as its campuses.
 */
package com.talverio.android.user.bean;

/**
 * 校区
 */
public class Campuse extends Base {

    private static final long serialVersionUID = 1L;

    public long campusId;
}
