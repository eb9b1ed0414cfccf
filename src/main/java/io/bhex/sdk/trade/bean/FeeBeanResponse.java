/*
 * Holds a token's withdrawal figures: available amount, day and used quota, miner fee range,
 * platform and broker fees, conversion settings and KYC requirements. Most members store and
 * return a value unchanged; isAllowWithdraw alone differs, consulting UserInfo's whiteConfig
 * before the stored flag, so its result depends on UserInfo state at call time. Amounts are kept
 * as text except needKycQuotaQuantity, which is a BigDecimal.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.sdk.account.UserInfo;

import java.math.BigDecimal;

public class FeeBeanResponse extends BaseResponse {
    private String tokenType;
    private String feeTokenId;
    private String feeTokenName;
    /**
     * available, dayQuota and usedQuota are Strings, so a remaining-quota figure needs parsing;
     * dayQuota "100" and usedQuota "30" give 70 only after new BigDecimal(dayQuota).subtract(new
     * BigDecimal(usedQuota)).
     */
    private String available;
    private String dayQuota;
    private String usedQuota;
    private String minQuantity;
    private String fee;
    /**
     * The miner fee bounds and suggestion are also text; checking that a chosen fee lies between
     * min and max needs numeric parsing, since string order would put "10" before "9".
     */
    private String minMinerFee;
    private String maxMinerFee;
    private String suggestMinerFee;
    private String platformFee;
    private String brokerFee;
    private String minerFeeTokenId;
    private String minerFeeTokenName;
    private String convertFee;
    /**
     * This stored flag is what isAllowWithdraw returns only when no whiteConfig is available.
     */
    private boolean allowWithdraw;
    private boolean needAddressTag;
    //精度
    private int minPrecision;
    // 能否转账到其他 bhex 用户的地址是否需要手续费，没有填false
    private boolean internalWithdrawHasFee;
    // 站内提币具体手续费金额
    private String internalWithdrawFee ;
    //当前是否是KYC认证
    private boolean needKycCheck;
    //需要多少USDT的免KYC额度
    private BigDecimal needKycQuotaQuantity;
    //一般USDT
    private String needKycQuotaUnit;
    //当前需要KYC认证的数量
    private String needKycQuantity;
    //当前提币的拒绝原因
    private String refuseReason;
    //是否需要转换 true需要转换 false 不需要 如果需要 则提币的时候要转换 bt到bnb 在提币
    private boolean needConvert;
    //转换率
    private String convertRate;


    public String getConvertRate() {
        return convertRate;
    }

    public void setConvertRate(String convertRate) {
        this.convertRate = convertRate;
    }

    public String getFeeTokenId() {
        return feeTokenId;
    }

    public void setFeeTokenId(String feeTokenId) {
        this.feeTokenId = feeTokenId;
    }

    public String getFeeTokenName() {
        return feeTokenName;
    }

    public void setFeeTokenName(String feeTokenName) {
        this.feeTokenName = feeTokenName;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public String getDayQuota() {
        return dayQuota;
    }

    public void setDayQuota(String dayQuota) {
        this.dayQuota = dayQuota;
    }

    public String getUsedQuota() {
        return usedQuota;
    }

    public void setUsedQuota(String usedQuota) {
        this.usedQuota = usedQuota;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getMinMinerFee() {
        return minMinerFee;
    }

    public void setMinMinerFee(String minMinerFee) {
        this.minMinerFee = minMinerFee;
    }

    public String getMaxMinerFee() {
        return maxMinerFee;
    }

    public void setMaxMinerFee(String maxMinerFee) {
        this.maxMinerFee = maxMinerFee;
    }

    public String getSuggestMinerFee() {
        return suggestMinerFee;
    }

    public void setSuggestMinerFee(String suggestMinerFee) {
        this.suggestMinerFee = suggestMinerFee;
    }

    public String getPlatformFee() {
        return platformFee;
    }

    public void setPlatformFee(String platformFee) {
        this.platformFee = platformFee;
    }

    public String getBrokerFee() {
        return brokerFee;
    }

    public void setBrokerFee(String brokerFee) {
        this.brokerFee = brokerFee;
    }

    public String getMinerFeeTokenId() {
        return minerFeeTokenId;
    }

    public void setMinerFeeTokenId(String minerFeeTokenId) {
        this.minerFeeTokenId = minerFeeTokenId;
    }

    public String getMinerFeeTokenName() {
        return minerFeeTokenName;
    }

    public void setMinerFeeTokenName(String minerFeeTokenName) {
        this.minerFeeTokenName = minerFeeTokenName;
    }

    public String getConvertFee() {
        return convertFee;
    }

    public void setConvertFee(String convertFee) {
        this.convertFee = convertFee;
    }

    /**
     * Gives UserInfo's whiteConfig priority: when getUserInfo() and its whiteConfig are both
     * non-null, canWithdraw is returned and the stored flag is ignored. For example, stored false
     * with canWithdraw true returns true; with getUserInfo() null it returns the stored false.
     */
    public boolean isAllowWithdraw() {
        // Both null checks must pass before canWithdraw is read; dropping either would throw a
        // NullPointerException when there is no user info or no whiteConfig.
        if (UserInfo.getUserInfo() !=null && UserInfo.getUserInfo().whiteConfig != null){
            return UserInfo.getUserInfo().whiteConfig.canWithdraw;
        }
        return allowWithdraw;
    }

    /**
     * Calling this does not change isAllowWithdraw's result while a whiteConfig is present.
     */
    public void setAllowWithdraw(boolean allowWithdraw) {
        this.allowWithdraw = allowWithdraw;
    }

    public boolean isNeedAddressTag() {
        return needAddressTag;
    }

    public void setNeedAddressTag(boolean needAddressTag) {
        this.needAddressTag = needAddressTag;
    }

    /**
     * Returns 0 when no precision was set, since the field is a primitive int.
     */
    public int getMinPrecision() {
        return minPrecision;
    }

    public void setMinPrecision(int minPrecision) {
        this.minPrecision = minPrecision;
    }
    /**
     * The only BigDecimal amount in the class; it is null when unset, unlike the boolean and int
     * fields.
     */
    public BigDecimal getNeedKycQuotaQuantity() {
        return needKycQuotaQuantity;
    }

    public void setNeedKycQuotaQuantity(BigDecimal needKycQuotaQuantity) {
        this.needKycQuotaQuantity = needKycQuotaQuantity;
    }

    public String getNeedKycQuotaUnit() {
        return needKycQuotaUnit;
    }

    public void setNeedKycQuotaUnit(String needKycQuotaUnit) {
        this.needKycQuotaUnit = needKycQuotaUnit;
    }

    public String getNeedKycQuantity() {
        return needKycQuantity;
    }

    public void setNeedKycQuantity(String needKycQuantity) {
        this.needKycQuantity = needKycQuantity;
    }

    public boolean isNeedKycCheck() {
        return needKycCheck;
    }

    public void setNeedKycCheck(boolean needKycCheck) {
        this.needKycCheck = needKycCheck;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    /**
     * needConvert, convertRate and convertFee are stored independently; nothing here keeps the
     * rate or fee non-null when this flag is true.
     */
    public boolean isNeedConvert() {
        return needConvert;
    }

    public void setNeedConvert(boolean needConvert) {
        this.needConvert = needConvert;
    }
    public String getInternalWithdrawFee() {
        return internalWithdrawFee;
    }

    public void setInternalWithdrawFee(String internalWithdrawFee) {
        this.internalWithdrawFee = internalWithdrawFee;
    }
    /**
     * Independent of internalWithdrawFee; this class does not tie the two together, so a caller
     * reads both and checks each.
     */
    public boolean isInternalWithdrawHasFee() {
        return internalWithdrawHasFee;
    }

    public void setInternalWithdrawHasFee(boolean internalWithdrawHasFee) {
        this.internalWithdrawHasFee = internalWithdrawHasFee;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
