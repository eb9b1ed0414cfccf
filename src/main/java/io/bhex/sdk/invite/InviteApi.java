/*
 * Static wrappers for the invitation endpoints. Each one builds a POST request with
 * BParamsBuilder, pointed at a URL from Urls, and passes it to the shared HttpUtils instance along
 * with the response class to parse into and the caller's listener. The class holds no state of its
 * own, so the calls can be made in any order. The two list calls page through results with a
 * cursor id and a row limit.
 */
package io.bhex.sdk.invite;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.invite.bean.InviteInfoResponse;
import io.bhex.sdk.invite.bean.InviteRelationListResponse;
import io.bhex.sdk.invite.bean.InviteResponse;
import io.bhex.sdk.invite.bean.InviteRewardListResponse;

public class InviteApi {

    public static void getInviteInfo(SimpleResponseListener<InviteInfoResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(Urls.API_INVITATION_INFO)
                .build();
        HttpUtils.getInstance().request(postParams, InviteInfoResponse.class, simpleResponseListener);
    }

    /**
     * The beforeId cursor and the limit are sent unchanged under the keys "beforeId" and "limit".
     * A null beforeId is handed to addParam as it is.
     */
    public static void getInviteRewardList(String beforeId, int limit, SimpleResponseListener<InviteRewardListResponse> simpleResponseListener) {
        PostParams postParams = BParamsBuilder.post()
                .url(Urls.API_INVITATION_REWARD_LIST)
                .addParam("beforeId", beforeId)
                .addParam("limit", limit)
                .build();
        HttpUtils.getInstance().request(postParams, InviteRewardListResponse.class, simpleResponseListener);
    }

    /**
     * The formId argument goes out under the key "from_id". This is a different cursor key from
     * the "beforeId" that the reward list uses, so the two list calls are not interchangeable.
     */
    public static void getInviteRelationList(String formId, int limit, SimpleResponseListener<InviteRelationListResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(Urls.API_INVITATION_RELATION_LIST)
                .addParam("from_id", formId)
                .addParam("limit", limit)
                .build();
        HttpUtils.getInstance().request(postParams, InviteRelationListResponse.class, simpleResponseListener);
    }

    /**
     * Has no parameters and only names the share-poster URL, so the server works out the result
     * from the session alone.
     */
    public static void invite(SimpleResponseListener<InviteResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(Urls.API_INVITATION_SHARE_POSTER)
                .build();
        HttpUtils.getInstance().request(postParams, InviteResponse.class, simpleResponseListener);
    }
}
