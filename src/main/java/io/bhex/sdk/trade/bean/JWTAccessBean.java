package io.bhex.sdk.trade.bean;

/**
 * Payload of the Auth-Access JWT; jti is the user's token, the topic of the user.* socket streams.
 */
public class JWTAccessBean {
    private String jti;

    public String getJti() {
        return jti;
    }

    public void setJti(String jti) {
        this.jti = jti;
    }
}
