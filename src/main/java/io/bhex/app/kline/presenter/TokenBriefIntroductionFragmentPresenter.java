/*
 * Fetches the description of the base token for the coin pair passed in the fragment's "coinPair"
 * argument and hands it to the view. onUIReady reads the argument once the UI is attached and
 * starts the ConfigApi request through getTokenBriefIntroduction. The view's showTokenInfo is
 * called only when CodeUtils judges the response successful.
 */
package io.bhex.app.kline.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.TokenBriefIntroductionBean;
import io.bhex.sdk.quote.bean.CoinPairBean;

public class TokenBriefIntroductionFragmentPresenter extends BaseFragmentPresenter<TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI> {

    @Override
    public void onUIReady(final BaseCoreActivity activity, TokenBriefIntroductionUI ui) {
        super.onUIReady(activity, ui);

        Bundle bundle = getFragment().getArguments();
        if (bundle != null) {
            CoinPairBean coinPairBean = (CoinPairBean) bundle.getSerializable("coinPair");
            String baseToken = coinPairBean.getBaseTokenId();
            // An empty base token id skips the request entirely, so the view never receives token
            // info for that pair.
            if (!TextUtils.isEmpty(baseToken)){
                getTokenBriefIntroduction(baseToken);
            }
        }
    }

    private void getTokenBriefIntroduction(String baseToken) {
        ConfigApi.getTokenInfo(baseToken, new SimpleResponseListener<TokenBriefIntroductionBean>(){
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(TokenBriefIntroductionBean response) {
                super.onSuccess(response);
                // Responses that CodeUtils does not accept are dropped without calling the view,
                // so the screen keeps whatever it already showed.
                if(CodeUtils.isSuccess(response, true)){
                    getUI().showTokenInfo(response);
                }
            }
        });
    }

    /**
     * Contract the hosting fragment implements to receive the fetched token description.
     */
    public interface TokenBriefIntroductionUI extends AppUI {
        void showTokenInfo(TokenBriefIntroductionBean tokenBriefIntroductionBean);
    }
}
