package io.bhex.sdk.utils.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Home page banners. Also cached as JSON under "banner", so it must round-trip through Gson.
 */
public class BannerResponse extends BaseResponse {
    private List<BannerBean> array;

    public List<BannerBean> getArray() {
        return array;
    }

    /**
     * A banner opens directUrl only when isDirect is true.
     */
    public static class BannerBean {
        private String imgUrl;
        private String directUrl;
        private boolean isDirect;
        private String title;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDirectUrl() {
            return directUrl;
        }

        public boolean isIsDirect() {
            return isDirect;
        }
    }
}
