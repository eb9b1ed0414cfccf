package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Asset records (deposits, withdrawals, purchases). The repo's callers only use the item type so
 * far.
 */
public class RecordBeanResponse extends BaseResponse {
    private List<RecordItem> array;

    public List<RecordItem> getArray() {
        return array;
    }

    /**
     * One record. time is in ms (a string); statusCode "3" = purchase awaiting payment. The
     * confirmation counts belong to deposits; the purchase fields to purchases. Serializable:
     * passed to the detail screens as an intent extra.
     */
    public static class RecordItem implements Serializable {
        private String id;
        private String time;
        private String quantity;
        private String statusCode;
        private String statusDesc;
        private String base_crncy_type;
        private String quote_crncy_type;
        private String purchase_qty;
        private String purchase_price;
        private String address;
        public int confirmNum;
        public int requiredConfirmNum;

        public RecordItem() {
        }

        /**
         * A purchase record of the GS purchase list, in the record form the screens show.
         */
        public RecordItem(String id, String time, String statusCode, String statusDesc, String base, String quote,
                          String qty, String price) {
            this.id = id;
            this.time = time;
            this.quantity = qty;
            this.statusCode = statusCode;
            this.statusDesc = statusDesc;
            this.base_crncy_type = base;
            this.quote_crncy_type = quote;
            this.purchase_qty = qty;
            this.purchase_price = price;
        }

        /**
         * The address of a withdraw record.
         */
        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public String getQuote_crncy_type() {
            return quote_crncy_type;
        }

        public String getPurchase_qty() {
            return purchase_qty;
        }

        public String getPurchase_price() {
            return purchase_price;
        }
    }
}
