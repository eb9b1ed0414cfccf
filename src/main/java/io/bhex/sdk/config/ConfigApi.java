package io.bhex.sdk.config;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.config.bean.IndexConfigBean;
import io.bhex.sdk.config.bean.IndexMudulesResponse;
import io.bhex.sdk.config.bean.TokenBriefIntroductionBean;

/**
 * Broker configuration: page links, home page modules and token introductions. Public data,
 * so plain GETs without login.
 */
public class ConfigApi {

    /**
     * Links of the broker's pages (user agreement, privacy, fees, legal, help).
     */
    public static void getIndexConfig(SimpleResponseListener<IndexConfigBean> listener) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_INDEX_CONFIG)
                .build();
        HttpUtils.getInstance().request(params, IndexConfigBean.class, listener);
    }

    /**
     * Home page modules. moduleTypes is a comma list, e.g. "1,2,4"; lightMode is 0 for the dark
     * theme and 1 for the light one, so icons can match the theme.
     */
    public static void getIndexModules(String moduleTypes, int lightMode, SimpleResponseListener<IndexMudulesResponse> listener) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_INDEX_MODULES)
                .addParam("module_types", moduleTypes)
                .addParam("light_mode", lightMode)
                .build();
        HttpUtils.getInstance().request(params, IndexMudulesResponse.class, listener);
    }

    /**
     * Introduction of one token (supply, publish time, white paper, web site).
     */
    public static void getTokenInfo(String tokenId, SimpleResponseListener<TokenBriefIntroductionBean> listener) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_TOKEN_INFO)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, TokenBriefIntroductionBean.class, listener);
    }
}
