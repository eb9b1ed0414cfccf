/*
 * Holds the order records of a list response and turns them into the OrderBean objects that the
 * rest of the SDK works with. The response supplies the records through setData, and getOrders
 * then walks them in order and copies each one into a new OrderBean. Along the way it maps numeric
 * codes to side and type strings, wraps the fee in a one-element list, and works out an average
 * fill price. The data list must be set before getOrders is called; an empty list gives an empty
 * result.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GSOrderListResponse extends BaseResponse {
    /**
     * The raw records as received, one per order; getOrders reads them but never changes them, so
     * the list keeps its content after conversion.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Builds a fresh list on every call, with one OrderBean per record in the same order as data,
     * so calling it twice gives equal but separate objects and nothing is cached.
     */
    public List<OrderBean> getOrders() {

        List<OrderBean> orderBeans = new ArrayList<>();
        for (DataBean dataBean : data) {
            OrderBean order = new OrderBean();
            // order_id is an int, so concatenating it with an empty string turns, for example,
            // 1024 into the text "1024" that OrderBean expects.
            order.setOrderId("" + dataBean.getOrder_id());
            // The separate date and time strings are handed together to DateUtils.parseDate, and
            // its result becomes the order time.
            order.setTime(DateUtils.parseDate(dataBean.getOrder_date(), dataBean.getOrder_time()));
            // The currency code serves as both display name and id for base and quote alike, with
            // no lookup to another naming scheme.
            order.setBaseTokenName(dataBean.getBase_crncy_type());
            order.setBaseTokenId(dataBean.getBase_crncy_type());
            order.setQuoteTokenName(dataBean.getQuote_crncy_type());
            order.setQuoteTokenId(dataBean.getQuote_crncy_type());
            // Quantity and price stay strings and pass through unchanged, so their number format
            // is whatever the response carried.
            order.setOrigQty(dataBean.getOrder_qty());
            order.setPrice(dataBean.getOrder_price());

            // Only all_fee and fee_crncy_type feed the fee entry, and the fee currency code is
            // also used for both its id and its name.
            OrderBean.FeesBean feesBean = new OrderBean.FeesBean();
            feesBean.setFeeTokenId(dataBean.getFee_crncy_type());
            feesBean.setFeeTokenName(dataBean.getFee_crncy_type());
            feesBean.setFee(dataBean.getAll_fee());

            // The fees list always holds exactly one entry, however the fee was made up in the
            // record.
            List<OrderBean.FeesBean> fees = new ArrayList<>();
            fees.add(feesBean);
            order.setFees(fees);

            // Only order_dir 1 becomes "BUY"; every other value, including 0 and 2, becomes
            // "SELL".
            order.setSide(dataBean.getOrder_dir() == 1 ? "BUY" : "SELL");
            // Executed quantity comes from the base-currency strike field and executed amount from
            // the quote-currency strike field; both also feed the average price below.
            order.setExecutedQty(dataBean.getBs_crncy_strike_qty());
            order.setExecutedAmount(dataBean.getQt_crncy_strike_qty());
            // The average price is only set when some base quantity has executed. A missing or
            // empty value, or any value that parses to zero, leaves avgPrice unset, which avoids
            // both parseDouble on "" and a division by zero.
            if (dataBean.getBs_crncy_strike_qty() != null && !dataBean.getBs_crncy_strike_qty().isEmpty() &&
                    Double.parseDouble(dataBean.getBs_crncy_strike_qty()) != 0) {
                // The average price is quote amount divided by base quantity: "150" over "3" gives
                // 50.0, stored as "50.0" through Double.toString.
                order.setAvgPrice(Double.valueOf(
                        Double.parseDouble(dataBean.getQt_crncy_strike_qty())
                                / Double.parseDouble(dataBean.getBs_crncy_strike_qty())).toString());
            }
            // The status code passes through unchanged, and the description is left empty rather
            // than derived from it.
            order.setStatus(dataBean.getOrder_status());
            order.setStatusDesc("");
            // Only price_type 1 becomes "LIMIT"; any other value becomes "MARKET".
            order.setType(dataBean.getPrice_type() == 1 ? "LIMIT" : "MARKET");
            // Reads the nested class's private field directly, which the enclosing class may do,
            // and copies the int as it stands.
            order.setExch_no(dataBean.exch_no);

            // Each order is appended as soon as it is built, so output order matches input order.
            orderBeans.add(order);
        }

        return orderBeans;
    }

    /**
     * One raw order record. Its getters and setters map one to one onto its fields, and getOrders
     * reads only part of them.
     */
    public static class DataBean {
        private int record_count;
        private int row_id;
        private String opor_co_no;
        private String opor_no;
        private String oper_mac;
        private String oper_ip_addr;
        private String oper_info;
        private String oper_way;
        private int init_date;
        private String co_no;
        private String pd_no;
        private String exch_group_no;
        private String asset_acco_no;
        private String pass_no;
        private String out_acco;
        /**
         * Copied as an int onto OrderBean through setExch_no.
         */
        private int exch_no;
        private int stock_code_no;
        private String stock_code;
        private int trade_part;
        private String base_crncy_type;
        private String quote_crncy_type;
        private int report_date;
        private int report_time;
        private String report_no;
        /**
         * Numeric order id, turned into text in getOrders.
         */
        private int order_id;
        private long order_batch_no;
        /**
         * Kept as text and combined with order_time by DateUtils.parseDate to set the order time.
         */
        private String order_date;
        private String order_time;
        /**
         * Direction code: 1 maps to a buy, and any other value maps to a sell.
         */
        private int order_dir;
        /**
         * Price type code: 1 maps to a limit order, and any other value maps to a market order.
         */
        private int price_type;
        private String order_price;
        /**
         * Original order quantity as text, copied to origQty.
         */
        private String order_qty;
        private String order_status;
        private String wtdraw_qty;
        private String strike_fee;
        /**
         * Executed amount in the quote currency, and the numerator of the average price.
         */
        private String qt_crncy_strike_qty;
        /**
         * The executed quantity in the base currency. Its absence, emptiness and zero value decide
         * whether an average price is computed.
         */
        private String bs_crncy_strike_qty;
        /**
         * The total fee amount, the one fee value that goes into OrderBean.
         */
        private String all_fee;
        private String point_fee;
        /**
         * Currency code of the fee, used as both the fee token id and its name.
         */
        private String fee_crncy_type;
        private String qt_crncy_order_frozen_qty;
        private String bs_crncy_order_frozen_qty;
        private String rsp_info;
        private int compli_trig_id;
        private String remark_info;
        private String order_oper_way;
        private int update_times;

        public int getRecord_count() {
            return record_count;
        }

        public void setRecord_count(int record_count) {
            this.record_count = record_count;
        }

        public int getRow_id() {
            return row_id;
        }

        public void setRow_id(int row_id) {
            this.row_id = row_id;
        }

        public String getOpor_co_no() {
            return opor_co_no;
        }

        public void setOpor_co_no(String opor_co_no) {
            this.opor_co_no = opor_co_no;
        }

        public String getOpor_no() {
            return opor_no;
        }

        public void setOpor_no(String opor_no) {
            this.opor_no = opor_no;
        }

        public String getOper_mac() {
            return oper_mac;
        }

        public void setOper_mac(String oper_mac) {
            this.oper_mac = oper_mac;
        }

        public String getOper_ip_addr() {
            return oper_ip_addr;
        }

        public void setOper_ip_addr(String oper_ip_addr) {
            this.oper_ip_addr = oper_ip_addr;
        }

        public String getOper_info() {
            return oper_info;
        }

        public void setOper_info(String oper_info) {
            this.oper_info = oper_info;
        }

        public String getOper_way() {
            return oper_way;
        }

        public void setOper_way(String oper_way) {
            this.oper_way = oper_way;
        }

        public int getInit_date() {
            return init_date;
        }

        public void setInit_date(int init_date) {
            this.init_date = init_date;
        }

        public String getCo_no() {
            return co_no;
        }

        public void setCo_no(String co_no) {
            this.co_no = co_no;
        }

        public String getPd_no() {
            return pd_no;
        }

        public void setPd_no(String pd_no) {
            this.pd_no = pd_no;
        }

        public String getExch_group_no() {
            return exch_group_no;
        }

        public void setExch_group_no(String exch_group_no) {
            this.exch_group_no = exch_group_no;
        }

        public String getAsset_acco_no() {
            return asset_acco_no;
        }

        public void setAsset_acco_no(String asset_acco_no) {
            this.asset_acco_no = asset_acco_no;
        }

        public String getPass_no() {
            return pass_no;
        }

        public void setPass_no(String pass_no) {
            this.pass_no = pass_no;
        }

        public String getOut_acco() {
            return out_acco;
        }

        public void setOut_acco(String out_acco) {
            this.out_acco = out_acco;
        }

        public int getExch_no() {
            return exch_no;
        }

        public void setExch_no(int exch_no) {
            this.exch_no = exch_no;
        }

        public int getStock_code_no() {
            return stock_code_no;
        }

        public void setStock_code_no(int stock_code_no) {
            this.stock_code_no = stock_code_no;
        }

        public String getStock_code() {
            return stock_code;
        }

        public void setStock_code(String stock_code) {
            this.stock_code = stock_code;
        }

        public int getTrade_part() {
            return trade_part;
        }

        public void setTrade_part(int trade_part) {
            this.trade_part = trade_part;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public String getQuote_crncy_type() {
            return quote_crncy_type;
        }

        public void setQuote_crncy_type(String quote_crncy_type) {
            this.quote_crncy_type = quote_crncy_type;
        }

        public int getReport_date() {
            return report_date;
        }

        public void setReport_date(int report_date) {
            this.report_date = report_date;
        }

        public int getReport_time() {
            return report_time;
        }

        public void setReport_time(int report_time) {
            this.report_time = report_time;
        }

        public String getReport_no() {
            return report_no;
        }

        public void setReport_no(String report_no) {
            this.report_no = report_no;
        }

        /**
         * Returns the raw int; the text form is made only in getOrders.
         */
        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public long getOrder_batch_no() {
            return order_batch_no;
        }

        public void setOrder_batch_no(long order_batch_no) {
            this.order_batch_no = order_batch_no;
        }

        public String getOrder_date() {
            return order_date;
        }

        public void setOrder_date(String order_date) {
            this.order_date = order_date;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        /**
         * Returns the raw code; the buy/sell mapping lives in getOrders.
         */
        public int getOrder_dir() {
            return order_dir;
        }

        public void setOrder_dir(int order_dir) {
            this.order_dir = order_dir;
        }

        /**
         * Returns the raw code; the limit/market mapping lives in getOrders.
         */
        public int getPrice_type() {
            return price_type;
        }

        public void setPrice_type(int price_type) {
            this.price_type = price_type;
        }

        public String getOrder_price() {
            return order_price;
        }

        public void setOrder_price(String order_price) {
            this.order_price = order_price;
        }

        public String getOrder_qty() {
            return order_qty;
        }

        public void setOrder_qty(String order_qty) {
            this.order_qty = order_qty;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getWtdraw_qty() {
            return wtdraw_qty;
        }

        public void setWtdraw_qty(String wtdraw_qty) {
            this.wtdraw_qty = wtdraw_qty;
        }

        /**
         * Returns the raw text; getOrders parses it only once the base quantity has passed its
         * check.
         */
        public String getQt_crncy_strike_qty() {
            return qt_crncy_strike_qty;
        }

        public void setQt_crncy_strike_qty(String qt_crncy_strike_qty) {
            this.qt_crncy_strike_qty = qt_crncy_strike_qty;
        }

        /**
         * Returns the stored text unchanged; the null, empty and zero checks that guard the
         * division happen in getOrders.
         */
        public String getBs_crncy_strike_qty() {
            return bs_crncy_strike_qty;
        }

        public void setBs_crncy_strike_qty(String bs_crncy_strike_qty) {
            this.bs_crncy_strike_qty = bs_crncy_strike_qty;
        }

        public String getAll_fee() {
            return all_fee;
        }

        public void setAll_fee(String all_fee) {
            this.all_fee = all_fee;
        }

        public String getStrike_fee() {
            return strike_fee;
        }

        public void setStrike_fee(String strike_fee) {
            this.strike_fee = strike_fee;
        }

        public String getPoint_fee() {
            return point_fee;
        }

        public void setPoint_fee(String point_fee) {
            this.point_fee = point_fee;
        }

        public String getFee_crncy_type() {
            return fee_crncy_type;
        }

        public void setFee_crncy_type(String fee_crncy_type) {
            this.fee_crncy_type = fee_crncy_type;
        }

        public String getQt_crncy_order_frozen_qty() {
            return qt_crncy_order_frozen_qty;
        }

        public void setQt_crncy_order_frozen_qty(String qt_crncy_order_frozen_qty) {
            this.qt_crncy_order_frozen_qty = qt_crncy_order_frozen_qty;
        }

        public String getBs_crncy_order_frozen_qty() {
            return bs_crncy_order_frozen_qty;
        }

        public void setBs_crncy_order_frozen_qty(String bs_crncy_order_frozen_qty) {
            this.bs_crncy_order_frozen_qty = bs_crncy_order_frozen_qty;
        }

        public String getRsp_info() {
            return rsp_info;
        }

        public void setRsp_info(String rsp_info) {
            this.rsp_info = rsp_info;
        }

        public int getCompli_trig_id() {
            return compli_trig_id;
        }

        public void setCompli_trig_id(int compli_trig_id) {
            this.compli_trig_id = compli_trig_id;
        }

        public String getRemark_info() {
            return remark_info;
        }

        public void setRemark_info(String remark_info) {
            this.remark_info = remark_info;
        }

        public String getOrder_oper_way() {
            return order_oper_way;
        }

        public void setOrder_oper_way(String order_oper_way) {
            this.order_oper_way = order_oper_way;
        }

        public int getUpdate_times() {
            return update_times;
        }

        public void setUpdate_times(int update_times) {
            this.update_times = update_times;
        }
    }
}
