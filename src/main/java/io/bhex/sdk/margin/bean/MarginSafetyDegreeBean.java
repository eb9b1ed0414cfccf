/*
 * Plain data holder for a margin account's safety figures, with no logic of its own. Each getter
 * and setter only reads or writes its snake_case field, with no check or conversion. Quantities
 * and most identifiers are Strings that callers must parse, while the ratios and two of the line
 * thresholds are numbers. Any field left unset stays null if it is a String and 0 if it is a
 * primitive.
 */
package io.bhex.sdk.margin.bean;

public class MarginSafetyDegreeBean {

    /**
     * Kept as a String, so any arithmetic on it, or on margin_qty and loan_asset_qty, first needs
     * a parse, and a missing value stays null.
     */
    private String total_asset_qty;
    private String sub_fund_name;
    /**
     * A float, whereas margin_warn_line is a String, so comparing the thresholds needs the warn
     * line parsed first. A float also holds only about seven significant digits.
     */
    private float margin_stop_line;
    /**
     * A String kept apart from the numeric safe_ratio; nothing here derives one from the other or
     * keeps them in step.
     */
    private String safe_ratio_status;
    private float margin_appd_line;
    private String margin_qty;
    private String asset_crncy_type;
    /**
     * An int, so a fractional leverage cannot be held here, and an unset value reads as 0.
     */
    private int margin_lever_ratio;
    /**
     * A double that defaults to 0.0, so an unset ratio cannot be told apart from a real zero
     * ratio.
     */
    private double safe_ratio;
    private String margin_crncy;
    private String sub_fund_no;
    private String margin_tmplat_no;
    private String cust_no;
    private String loan_asset_qty;
    private String cust_name;
    /**
     * Unlike the stop and appd lines, this threshold is a String and stays null when unset instead
     * of 0.
     */
    private String margin_warn_line;
    private String co_name;
    /**
     * Defaults to 0 when the source gives no value.
     */
    private int update_times;

    public String getTotal_asset_qty() {
        return total_asset_qty;
    }

    public void setTotal_asset_qty(String total_asset_qty) {
        this.total_asset_qty = total_asset_qty;
    }

    public String getSub_fund_name() {
        return sub_fund_name;
    }

    public void setSub_fund_name(String sub_fund_name) {
        this.sub_fund_name = sub_fund_name;
    }

    public float getMargin_stop_line() {
        return margin_stop_line;
    }

    public void setMargin_stop_line(float margin_stop_line) {
        this.margin_stop_line = margin_stop_line;
    }

    public String getSafe_ratio_status() {
        return safe_ratio_status;
    }

    public void setSafe_ratio_status(String safe_ratio_status) {
        this.safe_ratio_status = safe_ratio_status;
    }

    public float getMargin_appd_line() {
        return margin_appd_line;
    }

    public void setMargin_appd_line(float margin_appd_line) {
        this.margin_appd_line = margin_appd_line;
    }

    public String getMargin_qty() {
        return margin_qty;
    }

    public void setMargin_qty(String margin_qty) {
        this.margin_qty = margin_qty;
    }

    public String getAsset_crncy_type() {
        return asset_crncy_type;
    }

    public void setAsset_crncy_type(String asset_crncy_type) {
        this.asset_crncy_type = asset_crncy_type;
    }

    public int getMargin_lever_ratio() {
        return margin_lever_ratio;
    }

    public void setMargin_lever_ratio(int margin_lever_ratio) {
        this.margin_lever_ratio = margin_lever_ratio;
    }

    public double getSafe_ratio() {
        return safe_ratio;
    }

    public void setSafe_ratio(double safe_ratio) {
        this.safe_ratio = safe_ratio;
    }

    public String getMargin_crncy() {
        return margin_crncy;
    }

    public void setMargin_crncy(String margin_crncy) {
        this.margin_crncy = margin_crncy;
    }

    public String getSub_fund_no() {
        return sub_fund_no;
    }

    public void setSub_fund_no(String sub_fund_no) {
        this.sub_fund_no = sub_fund_no;
    }

    public String getMargin_tmplat_no() {
        return margin_tmplat_no;
    }

    public void setMargin_tmplat_no(String margin_tmplat_no) {
        this.margin_tmplat_no = margin_tmplat_no;
    }

    public String getCust_no() {
        return cust_no;
    }

    public void setCust_no(String cust_no) {
        this.cust_no = cust_no;
    }

    public String getLoan_asset_qty() {
        return loan_asset_qty;
    }

    public void setLoan_asset_qty(String loan_asset_qty) {
        this.loan_asset_qty = loan_asset_qty;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getMargin_warn_line() {
        return margin_warn_line;
    }

    public void setMargin_warn_line(String margin_warn_line) {
        this.margin_warn_line = margin_warn_line;
    }

    public String getCo_name() {
        return co_name;
    }

    public void setCo_name(String co_name) {
        this.co_name = co_name;
    }

    public int getUpdate_times() {
        return update_times;
    }

    public void setUpdate_times(int update_times) {
        this.update_times = update_times;
    }
}
