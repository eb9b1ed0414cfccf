/*
 * Read-only response bean with no setters: callers read the token's details through the getters
 * only, and a key missing from the body leaves its getter returning null.
 */
package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Introduction of one token, handed to the UI as a whole. Quantities and publishTime (ms) are
 * strings.
 */
public class TokenBriefIntroductionBean extends BaseResponse {
    private String tokenId;
    private String tokenName;
    private String tokenFullName;
    private String introduction;
    /**
     * Kept as text so the caller converts it itself before formatting; a null or empty value has
     * to be handled there.
     */
    private String maxQuantity;
    private String circulationQuantity;
    /**
     * Must be parsed to a long before it can be used as a time.
     */
    private String publishTime;
    private String whitePaperUrl;
    private String officialWebsiteUrl;

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenName() {
        return tokenName;
    }

    public String getTokenFullName() {
        return tokenFullName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    public String getCirculationQuantity() {
        return circulationQuantity;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getWhitePaperUrl() {
        return whitePaperUrl;
    }

    public String getOfficialWebsiteUrl() {
        return officialWebsiteUrl;
    }
}
