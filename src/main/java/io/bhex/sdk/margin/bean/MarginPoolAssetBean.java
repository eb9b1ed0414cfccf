/*
 * A plain value holder for the items in MarginPoolAssetResponse's list, with one getter and setter
 * per field and no validation or logic.
 */
package io.bhex.sdk.margin.bean;

/**
 * It does not implement Serializable, unlike MarginRecordBean and MarginRepayBean, so it cannot be
 * written with ObjectOutputStream as it stands.
 */
public class MarginPoolAssetBean {

    private int row_id;
    private int co_no;
    /**
     * These three identifiers are long, so they can go beyond 2,147,483,647, the top of the int
     * range used by row_id, co_no and exch_no.
     */
    private long pd_no;
    private long exch_group_no;
    private long asset_acco_no;
    private String exch_group_name;
    private int exch_no;
    private String margin_crncy;
    /**
     * The three quantities are independent doubles. Nothing here keeps avail_qty equal to
     * margin_trans_qty minus alr_margin_qty, or to any other combination, so any such relation
     * depends entirely on whoever sets them.
     */
    private double margin_trans_qty;
    private double alr_margin_qty;
    private double avail_qty;

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public int getCo_no() {
        return co_no;
    }

    public void setCo_no(int co_no) {
        this.co_no = co_no;
    }

    public long getPd_no() {
        return pd_no;
    }

    public void setPd_no(long pd_no) {
        this.pd_no = pd_no;
    }

    public long getExch_group_no() {
        return exch_group_no;
    }

    public void setExch_group_no(long exch_group_no) {
        this.exch_group_no = exch_group_no;
    }

    public long getAsset_acco_no() {
        return asset_acco_no;
    }

    public void setAsset_acco_no(long asset_acco_no) {
        this.asset_acco_no = asset_acco_no;
    }

    public String getExch_group_name() {
        return exch_group_name;
    }

    public void setExch_group_name(String exch_group_name) {
        this.exch_group_name = exch_group_name;
    }

    public int getExch_no() {
        return exch_no;
    }

    public void setExch_no(int exch_no) {
        this.exch_no = exch_no;
    }

    public String getMargin_crncy() {
        return margin_crncy;
    }

    public void setMargin_crncy(String margin_crncy) {
        this.margin_crncy = margin_crncy;
    }

    public double getMargin_trans_qty() {
        return margin_trans_qty;
    }

    public void setMargin_trans_qty(double margin_trans_qty) {
        this.margin_trans_qty = margin_trans_qty;
    }

    public double getAlr_margin_qty() {
        return alr_margin_qty;
    }

    public void setAlr_margin_qty(double alr_margin_qty) {
        this.alr_margin_qty = alr_margin_qty;
    }

    public double getAvail_qty() {
        return avail_qty;
    }

    public void setAvail_qty(double avail_qty) {
        this.avail_qty = avail_qty;
    }
}
