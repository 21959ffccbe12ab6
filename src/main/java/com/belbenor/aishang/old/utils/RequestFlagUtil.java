/*
 * Integer codes for starting screens for a result (100–105) and for one result value (201), shared
 * so the sender and the receiver match.
 */
package com.belbenor.aishang.old.utils;

public class RequestFlagUtil {
    public static int REQUEST_GROUP_JOIN = 100;
    //价格筛选
    public static int REQUEST_PRICE=101;
    //第二次价格筛选
    public static int REQUEST_PRICE_SECOND=102;
    public static int REQUEST_ATTENTION=103;
    //备注
    public static int REQUEST_REMARK=104;
    //发布动态
    public static int REQUEST_PUBLISH=105;
    //关注动态
    public static int RESULT_FOCUS_DYNAMIC=201;

}
