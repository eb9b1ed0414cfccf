package io.bhex.sdk.invite.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Users the current user invited (invite/relations), paged by from_id (the last row's id).
 */
public class InviteRelationListResponse extends BaseResponse {
    private List<RelationBean> array;

    public List<RelationBean> getArray() {
        return array;
    }

    public static class RelationBean {
        private String id;
        /**
         * The invitee's e-mail or mobile, masked by the server.
         */
        private String email;
        private String mobile;
        /**
         * Epoch milliseconds.
         */
        private String registerDate;

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRegisterDate() {
            return registerDate;
        }
    }
}
