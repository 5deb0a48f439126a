/*
 * String keys for passing values between screens as Intent or Bundle extras; sender and receiver
 * must use the same constant. The shown values are all distinct, so one intent can carry any mix
 * of them without one overwriting another, and a new key needs a value not already used.
 */
package com.smart.android.ui.app;

public class IntentExtra {

    /**
     * The _2 variants let one intent carry a second value of the same kind alongside the first.
     */
    public final static String EXTRA_STR_DATA = "str";
    public final static String EXTRA_STR_DATA_2 = "str_2";
    public final static String EXTRA_INT_DATA = "intData";
    public final static String EXTRA_LONG_DATA = "longData";
    public final static String EXTRA_LIST_DATA = "listData";
    public final static String EXTRA_LIST_DATA_2 = "listData_2";
    public final static String EXTRA_OBJ = "obj";
    public final static String EXTRA_OBJ_2 = "obj_2";
    public final static String EXTRA_CODE = "code";
    public final static String EXTRA_SOURCE = "source";
    public final static String EXTRA_REASON = "reason";
    public final static String EXTRA_BOOL = "bool";
    public final static String EXTRA_GPSINFO = "gpsInfo";
    public final static String EXTRA_APPROVAL = "approvalmodel";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_COOKIES = "cookies";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_ZONE = "zone";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CLASS_ID = "classRoomId";
    public static final String EXTRA_APPROVALID = "approvalId";
    public static final String EXTRA_ROOMID = "roomId";
    public static final String EXTRA_TRAINID = "trainId";
    public static final String EXTRA_TRAINSTAFFID = "trainStaffId";
    public static final String EXTR_organizeGoodsBillId = "organizeGoodsBillId";
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_NICKNAME = "nickName";
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * A key only names a slot; the type of value stored under it is set by the code that puts it
     * there.
     */
    public static final String EXTRA_WAREHOUSEID = "warehouseId";
    public static final String EXTRA_ORDERID = "orderId";

    public static final String EXTRA_notifyId = "notifyId";
}
