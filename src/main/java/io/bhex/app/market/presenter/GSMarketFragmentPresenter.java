/*
 * Base for the markets of a GS exchange. Subclasses choose the pair source through loadPairs.
 * getRealTimeData follows the GS quote socket for the exchange of the first loaded pair and feeds
 * each ticker into the shared quote update.
 */
package io.bhex.app.market.presenter;

import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

/**
 * A market of a GS exchange (combined or GS spot): pairs of its symbol manager (loadPairs), the
 * tickers of its exchange on the GS quote socket.
 */
public abstract class GSMarketFragmentPresenter<V extends BaseMarketFragmentPresenter.BaseMarketFragmentUI> extends BaseMarketFragmentPresenter<V> {

    @Override
    protected abstract void loadPairs(ResponseListener listener);

    @Override
    public void getRealTimeData() {
        if (tabMap.isEmpty()) {
            getCoinPairList();
            return;
        }
        // Tabs can exist with no pairs; then there is no exchange id to subscribe with, so nothing
        // is followed.
        if (mCoinPairList == null || mCoinPairList.isEmpty()) {
            return;
        }
        // Subscribes by exchange rather than by symbol list; a ticker for a pair that is not on
        // the page matches nothing in handleSocketMarketList and only refreshes the page.
        GSQuoteApi.SubTickers(mCoinPairList.get(0).getExchangeId(), new NetWorkObserver<GSTickerListBean>() {
            @Override
            public void onShowUI(GSTickerListBean response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.getTickBeans() == null) {
                    return;
                }
                for (TickerBean ticker : response.getTickBeans()) {
                    handleSocketMarketList(ticker);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
