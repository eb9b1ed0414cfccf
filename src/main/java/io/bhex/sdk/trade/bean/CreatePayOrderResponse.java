/*
 * Wraps a created payment order in a single data object on top of GSResponse, matching the sample
 * whose code and message keys are not declared in this class. Callers go through getData() and
 * then the nested DataBean getters; the outer class adds nothing else. DataBean carries the same
 * fields as CreateApiPayOrderResponse, so a field added to one has to be added to the other for
 * both shapes to carry it. All values are stored and returned unchanged.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.GSResponse;

/**
 * 创建订单返回之后的实体
 */
public class CreatePayOrderResponse extends GSResponse{


    /**
     * data : {"busi_flag":"12345678","refund_qty":0,"pay_qty":null,"order_qty":181,"order_desc":"商品描述","unlock_qty":181,"co_no":1000,"order_extend_info":"sdfasdfa","cust_no":"1000","invalid_time":0,"pay_type":1,"base_crncy_type":0,"pay_item_id":"7EF50420B2CF49E1AAFB77253686BAB6","order_id":"20191122113942666438"}
     * code : 200
     * message : 操作成功
     */

    private DataBean data;

    /**
     * Returns the stored DataBean itself; it is null when no data object was set, so read
     * getData() into a local and check it before calling its getters.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Per-order values; the int fields read as 0 when unset and every other field reads as null.
     */
    public static class DataBean {
        /**
         * busi_flag : 12345678
         * refund_qty : 0
         * pay_qty : null
         * order_qty : 181
         * order_desc : 商品描述
         * unlock_qty : 181
         * co_no : 1000
         * order_extend_info : sdfasdfa
         * cust_no : 1000
         * invalid_time : 0
         * pay_type : 1
         * base_crncy_type : 0
         * pay_item_id : 7EF50420B2CF49E1AAFB77253686BAB6
         * order_id : 20191122113942666438
         */

        private String busi_flag;
        /**
         * The four quantity fields hold text, so the sample order_qty of 181 arrives as "181"; a
         * computation such as order_qty minus refund_qty needs new BigDecimal on each value, and
         * pay_qty, null in the sample, must be checked first.
         */
        private String refund_qty;
        private String pay_qty;
        private String order_qty;
        private String order_desc;
        private String unlock_qty;
        /**
         * co_no, invalid_time and pay_type are primitive ints, so the sample invalid_time of 0 and
         * a missing value look the same to callers.
         */
        private int co_no;
        private String order_extend_info;
        private String cust_no;
        private int invalid_time;
        /**
         * uid_code, cust_name and target_uid_code are absent from the sample above and keep null
         * unless set.
         */
        private String uid_code;
        private int pay_type;
        private String cust_name;
        /**
         * Text although the sample shows 0, so compare it with equals("0") rather than
         * numerically.
         */
        private String base_crncy_type;
        private String pay_item_id;
        private String order_id;
        // 目标账号
        private String target_uid_code;

        public String getBusi_flag() {
            return busi_flag;
        }

        public void setBusi_flag(String busi_flag) {
            this.busi_flag = busi_flag;
        }

        public String getRefund_qty() {
            return refund_qty;
        }

        public void setRefund_qty(String refund_qty) {
            this.refund_qty = refund_qty;
        }

        public String getPay_qty() {
            return pay_qty;
        }

        public void setPay_qty(String pay_qty) {
            this.pay_qty = pay_qty;
        }

        public String getOrder_qty() {
            return order_qty;
        }

        public void setOrder_qty(String order_qty) {
            this.order_qty = order_qty;
        }

        public String getOrder_desc() {
            return order_desc;
        }

        public void setOrder_desc(String order_desc) {
            this.order_desc = order_desc;
        }

        public String getUnlock_qty() {
            return unlock_qty;
        }

        public void setUnlock_qty(String unlock_qty) {
            this.unlock_qty = unlock_qty;
        }

        public int getCo_no() {
            return co_no;
        }

        public void setCo_no(int co_no) {
            this.co_no = co_no;
        }

        public String getOrder_extend_info() {
            return order_extend_info;
        }

        public void setOrder_extend_info(String order_extend_info) {
            this.order_extend_info = order_extend_info;
        }

        public String getCust_no() {
            return cust_no;
        }

        public void setCust_no(String cust_no) {
            this.cust_no = cust_no;
        }

        public int getInvalid_time() {
            return invalid_time;
        }

        public void setInvalid_time(int invalid_time) {
            this.invalid_time = invalid_time;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public String getCust_name() {
            return cust_name;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public String getPay_item_id() {
            return pay_item_id;
        }

        public void setPay_item_id(String pay_item_id) {
            this.pay_item_id = pay_item_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        /**
         * Returned unchanged; null whenever the order carried no target_uid_code.
         */
        public String getTarget_uid_code() {
            return target_uid_code;
        }

        public void setTarget_uid_code(String target_uid_code) {
            this.target_uid_code = target_uid_code;
        }
    }
}
