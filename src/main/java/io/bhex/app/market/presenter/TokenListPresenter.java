/*
 * Backs a screen that lists quote tokens with a name filter, plus a user-info fetch. Tokens load
 * from AssetApi.RequestQuoteTokens when the UI attaches and are cached in currentTokens. Search
 * then filters that cache by token name, or shows it whole when the text is empty. getUserInfo is
 * separate: it checks connectivity, fetches the profile, saves it through UserInfo and passes it
 * to the UI.
 */
package io.bhex.app.market.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.AssetApi;

import java.util.ArrayList;
import java.util.List;

public class TokenListPresenter extends BasePresenter<TokenListPresenter.TokenListUI> {

    /**
     * Reused for every search and handed to the UI directly.
     */
    private List<QuoteTokensBean.TokenItem> filterList = new ArrayList<>();
    /**
     * Null until the token request succeeds, so searches before then leave the screen unchanged.
     */
    private List<QuoteTokensBean.TokenItem> currentTokens;

    public void search(String searchTxt) {

        // Empty text restores the full cached list; before the first load the screen is left as it
        // is.
        if (TextUtils.isEmpty(searchTxt)) {
            if (currentTokens != null) {
                getUI().showTokenList(currentTokens);
            }
        } else {
            filterSearchList(searchTxt);
        }
    }

    private void filterSearchList(String searchTxt) {
        startFilter(currentTokens, searchTxt);
    }

    private void startFilter(List<QuoteTokensBean.TokenItem> tokens, String searchTxt) {
        // With nothing cached the filter returns before clearing, leaving the shown list
        // unchanged.
        if (tokens == null || tokens.isEmpty()) {
            return;
        }
        filterList.clear();
        for (QuoteTokensBean.TokenItem token : tokens) {
            if (isMatch(searchTxt, token)) {
                filterList.add(token);
            }
        }

        getUI().showTokenList(filterList);
    }

    /**
     * Case-insensitive substring match on the token name only. For example "us" becomes "US" and
     * matches a token named USDT, while a token with an empty name never matches.
     */
    private boolean isMatch(String searchTxt, QuoteTokensBean.TokenItem token) {
        final String tokenName = token.getTokenName();
        if (!TextUtils.isEmpty(searchTxt)) {
            searchTxt = searchTxt.toUpperCase();
        }

        if (!TextUtils.isEmpty(tokenName)) {
            if (tokenName.toUpperCase().contains(searchTxt)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, TokenListUI ui) {
        super.onUIReady(activity, ui);
        getQuoteTokens();
    }

    public void getQuoteTokens() {
        // The whole returned list is cached and shown, replacing any earlier one, and later
        // searches filter it.
        AssetApi.RequestQuoteTokens(UISafeKeeper.guard(getUI(), new SimpleResponseListener<List<QuoteTokensBean.TokenItem>>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(List<QuoteTokensBean.TokenItem> tokens) {
                super.onSuccess(tokens);
                currentTokens = tokens;
                getUI().showTokenList(currentTokens);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    public void getUserInfo() {
        // Without a connection the user sees a toast and no request is made.
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        LoginApi.getUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                super.onSuccess(userInfoBean);
                // Only a successful status code saves the profile and updates the UI; anything
                // else changes nothing.
                if (CodeUtils.isSuccess(userInfoBean, true)) {
                    UserInfo.saveUserInfo(userInfoBean);
                    getUI().showUserInfo(userInfoBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    public interface TokenListUI extends AppUI {
        void showTokenList(List<QuoteTokensBean.TokenItem> tokens);

        void showUserInfo(UserInfoBean userInfoBean);
    }
}
