package io.bhex.app.market.presenter;

import java.util.List;

import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

/**
 * The broker's spot market: pairs of SymbolDataManager, tickers of the quote socket.
 */
public class BBMarketFragmentPresenter extends BaseMarketFragmentPresenter<BBMarketFragmentPresenter.BBMarketFragmentUI> {

    @Override
    public void getCoinPairList() {
        SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean bean) {
                super.onSuccess(bean);
                if (CodeUtils.isSuccess(bean, true)) {
                    showCoinPairList(bean.quoteToken, bean.symbol);
                }
            }
        }));
    }

    @Override
    public void getRealTimeData() {
        if (tabMap.isEmpty()) {
            getCoinPairList();
            return;
        }
        QuoteApi.SubTickers(getSymbolsListStr(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.getData() == null) {
                    return;
                }
                for (TickerBean ticker : response.getData()) {
                    handleSocketMarketList(ticker);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public interface BBMarketFragmentUI extends BaseMarketFragmentUI {
    }
}
