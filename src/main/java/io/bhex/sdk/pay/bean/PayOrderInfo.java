/*
 * Response bean made of three parts: authType, the paying user as a UserInfoBean and the order as
 * a nested OrderInfoBean. Getters and setters let a caller read or replace each part, and any part
 * missing from the body stays null.
 */
package io.bhex.sdk.pay.bean;

import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * A pay order to confirm (pay/order_info): the order, the paying user and which second factor
 * confirms it.
 */
public class PayOrderInfo extends BaseResponse {
    /**
     * Second factor to ask for, e.g. "EMAIL", "MOBILE" or "GA".
     */
    private String authType;
    /**
     * Null when the body has no user part; check it before reading the user's details.
     */
    private UserInfoBean userInfo;
    private OrderInfoBean orderInfo;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Implements java.io.Serializable, so the order part can be written or passed on by itself,
     * apart from the enclosing response.
     */
    public static class OrderInfoBean implements java.io.Serializable {
        private String orderId;
        /**
         * "WAIT_FOR_PAYMENT", "PAID", "EXPIRED", ...
         */
        private String status;
        /**
         * Free text that sits beside status; comparisons should use status, whose values are the
         * fixed strings listed above.
         */
        private String statusDesc;
        /**
         * Expiry time, ms.
         */
        private String expired;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        /**
         * The expiry is a string of milliseconds, so it must be parsed to a long before it is
         * compared with the clock. A missing value gives null.
         */
        public String getExpired() {
            return expired;
        }

        public void setExpired(String expired) {
            this.expired = expired;
        }
    }
}
