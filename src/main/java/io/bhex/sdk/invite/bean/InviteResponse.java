/*
 * Mutable response bean: each of the six share fields has a getter and a setter, so a caller can
 * fill or change the data after parsing. A field the body lacks stays null until it is set, and a
 * screen building a share from it must handle that case.
 */
package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Share data of the invitation (invite/share): code, poster image and the texts for sharing.
 */
public class InviteResponse extends BaseResponse {
    private String inviteCode;
    /**
     * The poster image is loaded from this location, so a null here leaves nothing to show.
     */
    private String posterUrl;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String brokerLogoUrl;

    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * Plain assignment with no check; null or empty values are stored exactly as given.
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getBrokerLogoUrl() {
        return brokerLogoUrl;
    }

    public void setBrokerLogoUrl(String brokerLogoUrl) {
        this.brokerLogoUrl = brokerLogoUrl;
    }
}
