/*
 * Carries the details returned for a coin deposit address: the address text, a qrcode string, a
 * minimum quantity, an extra address field, several flags and two confirmation counts. Getters and
 * setters store and return values unchanged, with no validation or rule linking one field to
 * another.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class CoinAddressBean extends BaseResponse {
    private String address;
    private String qrcode;
    /**
     * Kept as text rather than a number, so any amount comparison needs parsing first.
     */
    private String minQuantity;

    private String addressExt;
    private boolean allowDeposit;
    private boolean needAddressTag;
    /**
     * Both confirmation counts are primitive ints, so a value that was never set reads as 0 rather
     * than null.
     */
    private int requiredConfirmNum;
    private boolean isEOS;
    private int canWithdrawConfirmNum;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public String getAddressExt() {
        return addressExt;
    }

    public void setAddressExt(String addressExt) {
        this.addressExt = addressExt;
    }

    public boolean isAllowDeposit() {
        return allowDeposit;
    }

    public void setAllowDeposit(boolean allowDeposit) {
        this.allowDeposit = allowDeposit;
    }

    public boolean isNeedAddressTag() {
        return needAddressTag;
    }

    public void setNeedAddressTag(boolean needAddressTag) {
        this.needAddressTag = needAddressTag;
    }

    public int getRequiredConfirmNum() {
        return requiredConfirmNum;
    }

    public void setRequiredConfirmNum(int requiredConfirmNum) {
        this.requiredConfirmNum = requiredConfirmNum;
    }

    /**
     * The getter is named isIsEOS because the field itself is isEOS; bean-style introspection
     * derives the property name isEOS from it.
     */
    public boolean isIsEOS() {
        return isEOS;
    }

    public void setIsEOS(boolean isEOS) {
        this.isEOS = isEOS;
    }

    public int getCanWithdrawConfirmNum() {
        return canWithdrawConfirmNum;
    }

    public void setCanWithdrawConfirmNum(int canWithdrawConfirmNum) {
        this.canWithdrawConfirmNum = canWithdrawConfirmNum;
    }
}
