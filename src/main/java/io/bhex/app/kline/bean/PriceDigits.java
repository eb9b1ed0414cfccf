package io.bhex.app.kline.bean;

import java.util.List;

/**
 * The price merge steps of a pair (its digitMerge list), e.g. "0.01", "0.1", "1".
 */
public class PriceDigits {
    private List<DigitsItem> data;

    public List<DigitsItem> getData() {
        return data;
    }

    public void setData(List<DigitsItem> data) {
        this.data = data;
    }

    /**
     * One step: the step itself ("0.01") and its name as shown ("2 decimals").
     */
    public static class DigitsItem {
        private String digits;
        private String digitsName;

        public String getDigits() {
            return digits;
        }

        public void setDigits(String digits) {
            this.digits = digits;
        }

        public String getDigitsName() {
            return digitsName;
        }

        public void setDigitsName(String digitsName) {
            this.digitsName = digitsName;
        }
    }
}
