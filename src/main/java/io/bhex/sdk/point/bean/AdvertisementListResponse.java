package io.bhex.sdk.point.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * {data: {advertisementList: [...]}}; data or the list may be missing.
 */
public class AdvertisementListResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AdvertisementBean> advertisementList;

        public List<AdvertisementBean> getAdvertisementList() {
            return advertisementList;
        }
    }

    /**
     * One advertisement; the repo's callers read no field of it yet.
     */
    public static class AdvertisementBean {
    }
}
