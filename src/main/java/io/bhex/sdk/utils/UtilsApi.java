/*
 * Fetches the home page content with two parameterless GET requests. Each one is built with
 * BParamsBuilder and handed to the shared HttpUtils instance, which parses the answer into the
 * given response class and passes it, or an error, to the listener.
 */
package io.bhex.sdk.utils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;
import io.bhex.sdk.utils.bean.BannerResponse;

/**
 * Home page content of the broker: banners and announcements.
 */
public class UtilsApi {

    /**
     * No parameters are added, so the answer depends only on the URL and on whatever the request
     * path adds itself.
     */
    public static void RequestBanners(SimpleResponseListener<BannerResponse> listener) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_BANNERS)
                .build();
        HttpUtils.getInstance().request(params, BannerResponse.class, listener);
    }

    public static void RequestAnnouncements(SimpleResponseListener<AnnouncementsResponse> listener) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_ANNOUNCEMENTS)
                .build();
        HttpUtils.getInstance().request(params, AnnouncementsResponse.class, listener);
    }
}
