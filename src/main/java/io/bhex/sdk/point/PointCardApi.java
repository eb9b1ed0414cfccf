/*
 * Builds a GET request for Urls.API_POINT_ADS with no query parameters and hands it to the shared
 * HttpUtils instance. That instance parses the body as AdvertisementListResponse and reports the
 * result through the caller's listener.
 */
package io.bhex.sdk.point;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.point.bean.AdvertisementListResponse;

/**
 * Point card promotion of the home page.
 */
public class PointCardApi {

    public static void requestAdvertisementList(SimpleResponseListener<AdvertisementListResponse> listener) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_POINT_ADS)
                .build();
        HttpUtils.getInstance().request(params, AdvertisementListResponse.class, listener);
    }
}
