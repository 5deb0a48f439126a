/*
 * Integer codes, distinct and all between 0x1000 and 0x1012, for matching activity results; they
 * are not in numeric order and 0x1006 to 0x1008 are unused, so a new code must be checked against
 * every existing one.
 */
package com.smart.android.ui.app;

public class IntentResult {

    public static final int RS_CROP_GALLERY = 0x1000;
    public static final int RS_CROP = 0x1001;
    public static final int RS_GALLERY = 0x1002;
    public static final int RS_CAMERA = 0x1003;
    public static final int RS_CITY_DISTRICT = 0x1005;
    public static final int RS_GPSINFO = 0x1004;
    public static final int RS_REFRESH = 0x1011;
    public static final int RS_FORM_ADDFILE = 0x1012;
    public static final int RS_CAPTURE = 0x1009;
    public static final int RS_CHANGE = 0x100A;
    public static final int RS_WORK = 0x100B;
    public static final int RS_SPORT = 0x100C;
    public static final int RS_SAOSAO = 0x100D;

    public static final int RS_FORM_DEPT = 0x100e;
    public static final int RS_FORM_APPROVAL = 0x100f;
    public static final int RS_FORM_COPY_APPROVAL = 0x1010;

}
