/*
 * Keeps a list of the 20 most recent trades for one symbol and pushes it to the UI as socket
 * batches arrive. getTradeType selects the source: types 1 and 3 subscribe through GSQuoteApi.
 * Type 4 resolves the symbol through GSMarginSymbolDataManager and then subscribes through
 * QuoteApi, and any other type subscribes through QuoteApi with the UI's own ids. Becoming visible
 * clears the list and subscribes; becoming hidden or pausing unsubscribes from the API that
 * matches the type.
 */
package io.bhex.app.kline.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DealPriceBean;
import io.bhex.sdk.quote.bean.DealPriceSocketResponse;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.LinkedList;
import java.util.List;

public class DealPriceFragmentPresenter extends BaseFragmentPresenter<DealPriceFragmentPresenter.DealPriceUI> {
    /**
     * Cap on currentDatas; the oldest trade is dropped once the cap is exceeded.
     */
    private static final int DATE_MAX_SIZE = 20;
    /**
     * Newest trade first. The same instance is handed to showLatestDeal each time, so the UI holds
     * the live list rather than a copy.
     */
    private LinkedList<DealPriceBean.DealItem> currentDatas = new LinkedList<>();

    @Override
    public void onUIReady(BaseCoreActivity activity, DealPriceUI dealPriceUI) {
        super.onUIReady(activity, dealPriceUI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Types 1 and 3 subscribed through GSQuoteApi; every other type, including 4, subscribed
        // through QuoteApi.
        if (getUI().getTradeType() == 1 || getUI().getTradeType() == 3) {
            GSQuoteApi.UnSubTradeData();
        } else {
            QuoteApi.UnSubTradeData();
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Clearing first keeps trades from an earlier subscription out of the new list.
            currentDatas.clear();
            getLatestDeal();
        } else
            if (getUI().getTradeType() == 1 || getUI().getTradeType() == 3) {
                GSQuoteApi.UnSubTradeData();
            } else {
                QuoteApi.UnSubTradeData();
            }
    }

    public void getLatestDeal() {
        if (getUI().getTradeType() == 1 || getUI().getTradeType() == 3) {
            GSQuoteApi.SubTradeData(getUI().getExchangeId(), getUI().getSymbols(),
                    new NetWorkObserver<io.bhex.sdk.quote.gsbean.DealPriceSocketResponse>() {
                        @Override
                        public void onShowUI(io.bhex.sdk.quote.gsbean.DealPriceSocketResponse dealPriceSocketResponse) {
                            // Drops the batch before touching currentDatas if the UI is gone or no
                            // longer alive.
                            if (getUI() == null || !getUI().isAlive() || dealPriceSocketResponse == null) {
                                return;
                            }
                            List<io.bhex.sdk.quote.gsbean.DealPriceSocketResponse.Detail> datas = dealPriceSocketResponse.data;
                            if (datas != null) {
                                for (io.bhex.sdk.quote.gsbean.DealPriceSocketResponse.Detail priceBean : datas) {
                                    DealPriceBean.DealItem deal = new DealPriceBean.DealItem();
                                    // GS records carry a numeric direction; 1 maps to true in the
                                    // DealItem and any other value maps to false.
                                    deal.setM(priceBean.direction == 1);
                                    deal.setP(priceBean.getPrice());
                                    deal.setQ(priceBean.getQty());
                                    deal.setT(priceBean.getTs());
                                    deal.setExchAbb(priceBean.exch_name);

                                    // Each trade goes to the front, so the last trade of a batch
                                    // ends up at index 0. With 18 held and 5 arriving, the third
                                    // addFirst reaches 21 and drops the oldest, as do the next
                                    // two, leaving 20.
                                    currentDatas.addFirst(deal);
                                    if (currentDatas.size() > DATE_MAX_SIZE) {
                                        currentDatas.removeLast();
                                    }
                                }
                                getUI().showLatestDeal(currentDatas);
                            }
                        }

                        @Override
                        public void onError(String errorCode) {

                        }
                    });
        } else if (getUI().getTradeType() == 4){
            // Type 4 takes its exchange and symbol ids from the CoinPairBean found by getSymbols,
            // not from getExchangeId.
            CoinPairBean pairBean = GSMarginSymbolDataManager.getInstance().getBhopSymbolInfoById( getUI().getSymbols());
            QuoteApi.SubTradeData(pairBean.getExchangeId(), pairBean.getSymbolId(),
                    new NetWorkObserver<DealPriceSocketResponse>() {
                        @Override
                        public void onShowUI(DealPriceSocketResponse dealPriceSocketResponse) {
                            if (getUI() == null || !getUI().isAlive() || dealPriceSocketResponse == null) {
                                return;
                            }

                            List<DealPriceBean.DealItem> datas = dealPriceSocketResponse.data;
                            if (datas != null) {
                                for (DealPriceBean.DealItem priceBean : datas) {
                                    // A new DealItem is built per trade, so the held list does not
                                    // keep the response's own item objects.
                                    DealPriceBean.DealItem deal = new DealPriceBean.DealItem();
                                    deal.setM(priceBean.isM());
                                    deal.setP(priceBean.getP());
                                    deal.setQ(priceBean.getQ());
                                    deal.setT(priceBean.getT());
                                    deal.setExchAbb(priceBean.getExchAbb());

                                    currentDatas.addFirst(deal);
                                    if (currentDatas.size() > DATE_MAX_SIZE) {
                                        currentDatas.removeLast();
                                    }
                                }
                                getUI().showLatestDeal(currentDatas);
                            }
                        }

                        @Override
                        public void onError(String errorCode) {

                        }
                    });
        } else {
            // Any remaining type uses the UI's exchange id and symbols directly.
            QuoteApi.SubTradeData(getUI().getExchangeId(), getUI().getSymbols(),
                    new NetWorkObserver<DealPriceSocketResponse>() {
                        @Override
                        public void onShowUI(DealPriceSocketResponse dealPriceSocketResponse) {
                            if (getUI() == null || !getUI().isAlive() || dealPriceSocketResponse == null) {
                                return;
                            }

                            List<DealPriceBean.DealItem> datas = dealPriceSocketResponse.data;
                            if (datas != null) {
                                for (DealPriceBean.DealItem priceBean : datas) {
                                    DealPriceBean.DealItem deal = new DealPriceBean.DealItem();
                                    deal.setM(priceBean.isM());
                                    deal.setP(priceBean.getP());
                                    deal.setQ(priceBean.getQ());
                                    deal.setT(priceBean.getT());
                                    deal.setExchAbb(priceBean.getExchAbb());

                                    currentDatas.addFirst(deal);
                                    if (currentDatas.size() > DATE_MAX_SIZE) {
                                        currentDatas.removeLast();
                                    }
                                }
                                getUI().showLatestDeal(currentDatas);
                            }
                        }

                        @Override
                        public void onError(String errorCode) {

                        }
                    });
        }

    }

    /**
     * getTradeType picks the API branch, and getExchangeId and getSymbols identify the market;
     * only the list overload of showLatestDeal is called here.
     */
    public interface DealPriceUI extends AppUI {
        void showLatestDeal(DealPriceBean orderBeanList);

        void showLatestDeal(List<DealPriceBean.DealItem> dealItemList);

        int getTradeType();

        String getExchangeId();

        String getSymbols();
    }
}
