/*
 * Each get* method requests one account family. Five of them (broker, CMB, GS spot, margin, DDO)
 * store their result as BalanceBean rows in their own list and call onAssetChange. Option, option
 * hold, coin-plus and futures data go straight to their show* methods without filtering. The
 * search* methods read the stored lists and pass filtered copies to the UI, so they show the last
 * loaded data, or nothing before the first load.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginAccountAssetBean;
import io.bhex.sdk.margin.bean.MarginAccountAssetResponse;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.GSAssetApi;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CoinplusAssetResponse;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.gsbean.DdoAccountAssetResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the balances of each account family for the assets tab and filters them: by the search
 * key (token name) and, when asked, without the small ones (worth under 0.0001 BTC, or zero where
 * no BTC value is known). After each new list the UI is told (onAssetChange) so that it filters
 * again with its current search texts and checkboxes.
 */
public class MyAssetPresenter extends BaseFragmentPresenter<MyAssetPresenter.MyAssetUI> {
    /**
     * BTC threshold: a btcValue below it counts as small. For example, "0.00005" is hidden and
     * "0.0001" is kept.
     */
    private static final double SMALL_BTC = 0.0001;

    /**
     * Each list is replaced whole by a successful response, never merged, and a failed request
     * keeps the previous list.
     */
    private List<AssetListResponse.BalanceBean> bbList = new ArrayList<>();
    private List<AssetListResponse.BalanceBean> cmbList = new ArrayList<>();
    private List<AssetListResponse.BalanceBean> gsbbList = new ArrayList<>();
    private List<AssetListResponse.BalanceBean> marginList = new ArrayList<>();
    private List<AssetListResponse.BalanceBean> ddoList = new ArrayList<>();

    public interface MyAssetUI extends AppUI {
        void onAssetChange();

        void showAssetList(List<AssetListResponse.BalanceBean> list);

        void showCmbAssetList(List<AssetListResponse.BalanceBean> list);

        void showGSBBAssetList(List<AssetListResponse.BalanceBean> list);

        void showMarginAssetList(List<AssetListResponse.BalanceBean> list);

        void showDdoAssetList(List<AssetListResponse.BalanceBean> list);

        void showOptionAssetList(List<OptionAssetListResponse.OptionAssetBean> list);

        void showOptionHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> list);

        void showCoinPlusLists(List<CoinplusAssetResponse.CoinplusItemBean> list);

        void showFuturesAssetList(List<FuturesAssetListResponse.FuturesAssetBean> list);

        void refreshAssetComplete();
    }

    /**
     * Requires login as well as a live UI, so a response that arrives after logout changes
     * nothing. The null test covers a presenter with no UI attached.
     */
    private boolean ready() {
        return UserInfo.isLogin() && getUI() != null && getUI().isAlive();
    }

    /**
     * Broker wallet.
     */
    public void getTokenList() {
        AssetApi.RequestAssetList(new SimpleResponseListener<AssetListResponse>() {
            @Override
            public void onSuccess(AssetListResponse response) {
                super.onSuccess(response);
                if (ready() && CodeUtils.isSuccess(response) && response.getArray() != null) {
                    bbList = response.getArray();
                    getUI().onAssetChange();
                }
            }

            // The refresh end is signalled from onFinish rather than onSuccess. It needs only a
            // live UI, not login or an accepted response.
            @Override
            public void onFinish() {
                super.onFinish();
                if (getUI() != null && getUI().isAlive()) {
                    getUI().refreshAssetComplete();
                }
            }
        });
    }

    public void getCmbAssetList() {
        // The transfer screen offers the CMB tokens of the CMB pair list; load it if not known yet.
        if (CmbSymbolDataManager.getInstance().getCmbTokensList().isEmpty()) {
            // The pair list load starts with a null listener and is not awaited; the asset request
            // below goes on at once.
            CmbSymbolDataManager.getInstance().getNewCoinPairList(null);
        }
        // "507" selects the CMB exchange in the same request that GS spot makes with "". Both
        // results are converted through fromGSRows.
        GSTradeApi.RequestTokenIdAsset("", "507", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (ready() && GSCodeUtils.isSuccess(response) && response.getData() != null) {
                    cmbList = fromGSRows(response.getData());
                    getUI().onAssetChange();
                }
            }
        });
    }

    /**
     * GS spot: the exchange "" of query_exch_group_posi.
     */
    public void getGSBBAssetList() {
        GSTradeApi.RequestTokenIdAsset("", "", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (ready() && GSCodeUtils.isSuccess(response) && response.getData() != null) {
                    gsbbList = fromGSRows(response.getData());
                    getUI().onAssetChange();
                }
            }
        });
    }

    public void getMarginAssetList() {
        MarginApi.requestMarginAccountAsset("", new SimpleResponseListener<MarginAccountAssetResponse>() {
            @Override
            public void onSuccess(MarginAccountAssetResponse response) {
                super.onSuccess(response);
                if (ready() && GSCodeUtils.isSuccess(response) && response.getData() != null) {
                    // Margin rows come as MarginAccountAssetBean, so they are converted one by one
                    // with row here rather than through fromGSRows.
                    List<AssetListResponse.BalanceBean> list = new ArrayList<>();
                    for (MarginAccountAssetBean b : response.getData()) {
                        list.add(row(b.getBase_crncy_type(), b.getPosi_qty(), b.getAvail_qty()));
                    }
                    marginList = list;
                    getUI().onAssetChange();
                }
            }
        });
    }

    public void getDdoAssetList() {
        GSAssetApi.RequestDdoTokenIdAsset("", new SimpleResponseListener<DdoAccountAssetResponse>() {
            @Override
            public void onSuccess(DdoAccountAssetResponse response) {
                super.onSuccess(response);
                // DDO rows come from getArray rather than getData, but go through the same row
                // conversion as the other GS families.
                if (ready() && GSCodeUtils.isSuccess(response) && response.getArray() != null) {
                    List<AssetListResponse.BalanceBean> list = new ArrayList<>();
                    for (DdoAccountAssetResponse.DataBean b : response.getArray()) {
                        list.add(row(b.getBase_crncy_type(), b.getPosi_qty(), b.getAvail_qty()));
                    }
                    ddoList = list;
                    getUI().onAssetChange();
                }
            }
        });
    }

    public void getOptionAssetList() {
        AssetApi.RequestOptionTokenIdAsset("", new SimpleResponseListener<OptionAssetListResponse>() {
            @Override
            public void onSuccess(OptionAssetListResponse response) {
                super.onSuccess(response);
                // Option, option hold, coin-plus and futures arrays are not kept in fields, so no
                // search* method filters them. Each array is passed on as received, without a null
                // check.
                if (ready() && CodeUtils.isSuccess(response)) {
                    getUI().showOptionAssetList(response.array);
                }
            }
        });
    }

    public void getOptionHoldOrderList() {
        AssetApi.RequestOptionHoldOrders(new SimpleResponseListener<OptionHoldOrderResponse>() {
            @Override
            public void onSuccess(OptionHoldOrderResponse response) {
                super.onSuccess(response);
                if (ready() && CodeUtils.isSuccess(response)) {
                    getUI().showOptionHoldOrders(response.array);
                }
            }
        });
    }

    public void getCoinPlusAssetList() {
        AssetApi.RequestCoinplusAsset(new SimpleResponseListener<CoinplusAssetResponse>() {
            @Override
            public void onSuccess(CoinplusAssetResponse response) {
                super.onSuccess(response);
                if (ready() && CodeUtils.isSuccess(response)) {
                    getUI().showCoinPlusLists(response.array);
                }
            }
        });
    }

    public void getFuturesAssetList() {
        AssetApi.RequestFuturesTokenIdAsset("", new SimpleResponseListener<FuturesAssetListResponse>() {
            @Override
            public void onSuccess(FuturesAssetListResponse response) {
                super.onSuccess(response);
                if (ready() && CodeUtils.isSuccess(response)) {
                    getUI().showFuturesAssetList(response.array);
                }
            }
        });
    }

    /**
     * Each search* method pairs one stored list with one show* method; the five differ only in
     * that pair.
     */
    public void search(String key, boolean hideSmall) {
        getUI().showAssetList(filter(bbList, key, hideSmall));
    }

    public void searchCmb(String key, boolean hideSmall) {
        getUI().showCmbAssetList(filter(cmbList, key, hideSmall));
    }

    public void searchGSBB(String key, boolean hideSmall) {
        getUI().showGSBBAssetList(filter(gsbbList, key, hideSmall));
    }

    public void searchMargin(String key, boolean hideSmall) {
        getUI().showMarginAssetList(filter(marginList, key, hideSmall));
    }

    public void searchDdo(String key, boolean hideSmall) {
        getUI().showDdoAssetList(filter(ddoList, key, hideSmall));
    }

    /**
     * Example: key " btc " becomes "BTC", and token "wbtc" becomes "WBTC" and matches, because the
     * match is on any substring, not a prefix. An empty or null key matches every row, including
     * rows with no token name. A non-empty key excludes rows with no name. The result is a new
     * list, and the stored list is not changed.
     */
    private static List<AssetListResponse.BalanceBean> filter(List<AssetListResponse.BalanceBean> all, String key, boolean hideSmall) {
        List<AssetListResponse.BalanceBean> r = new ArrayList<>();
        String k = key == null ? "" : key.trim().toUpperCase(Locale.ROOT);
        for (AssetListResponse.BalanceBean b : all) {
            String name = b.getTokenName() == null ? "" : b.getTokenName().toUpperCase(Locale.ROOT);
            if (!name.contains(k) || (hideSmall && isSmall(b))) {
                continue;
            }
            r.add(b);
        }
        return r;
    }

    private static boolean isSmall(AssetListResponse.BalanceBean b) {
        // When btcValue is present it alone decides, whatever the total: a row with total "5" and
        // btcValue "0" is small.
        if (!TextUtils.isEmpty(b.getBtcValue())) {
            return Double.parseDouble(b.getBtcValue()) < SMALL_BTC;
        }
        // Without a btcValue, an empty total or one at or below zero is small, so a positive total
        // with no BTC price is kept.
        return TextUtils.isEmpty(b.getTotal()) || Double.parseDouble(b.getTotal()) <= 0;
    }

    /**
     * Keeps the server's row order, one balance row per position row.
     */
    private static List<AssetListResponse.BalanceBean> fromGSRows(List<AssetDataResponse.DataBean> rows) {
        List<AssetListResponse.BalanceBean> list = new ArrayList<>();
        for (AssetDataResponse.DataBean b : rows) {
            list.add(row(b.getBase_crncy_type(), b.getPosi_qty(), b.getAvail_qty()));
        }
        return list;
    }

    /**
     * A GS position as a balance row: locked = position - available.
     */
    private static AssetListResponse.BalanceBean row(String token, String total, String avail) {
        // Empty or null amounts count as "0" so that BigDecimal gets a number to parse.
        String t = TextUtils.isEmpty(total) ? "0" : total;
        String a = TextUtils.isEmpty(avail) ? "0" : avail;
        // Example: total "10.5" and avail "3.25" give locked "7.25". Total "10" and avail "0" give
        // 10, which stripTrailingZeros turns into 1E+1, and toPlainString writes that back as
        // "10".
        String locked = new java.math.BigDecimal(t).subtract(new java.math.BigDecimal(a)).stripTrailingZeros().toPlainString();
        // The row gets the cleaned strings, so an empty position or available value reaches it as
        // "0".
        return new AssetListResponse.BalanceBean(token, t, a, locked);
    }
}
