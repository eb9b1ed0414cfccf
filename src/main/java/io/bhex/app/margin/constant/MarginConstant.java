/*
 * Groups margin constants: three int selectors where 0 is "all", string keys for interest type,
 * margin type and loan status, an empty MarginType annotation, and safe-ratio status codes held as
 * the strings "1" to "4".
 */
package io.bhex.app.margin.constant;

public class MarginConstant {

    public static final int TYPE_STATUS_ALL = 0;
    public static final int TYPE_STATUS_FIRST = 1;
    public static final int TYPE_STATUS_SECOND = 2;

    //利息类型
    public static final String SETTLE_TYPE_CONSTANT = "settle_intrst_type";
    //逐仓闪电平仓 类型
    public static final String TYPE_CONSTANT = "margin_type";
    //逐仓闪电平仓 状态
    public static final String LOAN_STATUS_CONSTANT = "margin_loan_status";


    public @interface MarginType {
    }

    //安全线
    public static final String SAFE_RATIO_STATUS_NORMAL = "1";
    public static final String SAFE_RATIO_STATUS_WARN = "2";
    public static final String SAFE_RATIO_STATUS_APPD = "3";
    public static final String SAFE_RATIO_STATUS_STOP = "4";
}
