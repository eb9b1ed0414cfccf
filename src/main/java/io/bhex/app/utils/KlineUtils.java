package io.bhex.app.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

import io.bhex.app.R;
import io.bhex.app.event.FavoriteChangeEvent;
import io.bhex.app.market.bean.FavoriteRecordBean;
import io.bhex.app.market.bean.SearchRecordBean;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * Market texts and colours (rise / fall, order rows) and the favourite and search records kept
 * on the device.
 */
public class KlineUtils {
    private static final String KEY_FAVORITE = "favorite_record";
    private static final String KEY_SEARCH = "search_record";

    private static BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Change from open to close: close - open.
     */
    public static float calRiseFallAmountFloat(String close, String open) {
        return toDecimal(close).subtract(toDecimal(open)).floatValue();
    }

    /**
     * Change from open to close in percent, two decimals, signed: ("101", "100") -> "+1.00%".
     * "0.00%" when open is 0.
     */
    public static String calRiseFallRatio(String close, String open) {
        BigDecimal o = toDecimal(open);
        if (o.signum() == 0) {
            return "0.00%";
        }
        BigDecimal ratio = toDecimal(close).subtract(o).multiply(BigDecimal.valueOf(100))
                .divide(o, 2, RoundingMode.HALF_UP);
        return (ratio.signum() > 0 ? "+" : "") + ratio.toPlainString() + "%";
    }

    /**
     * Green when close >= open (a flat market counts as a rise), red when it fell.
     */
    public static int getMarketViewColor(Context context, String close, String open) {
        return ContextCompat.getColor(context, calRiseFallAmountFloat(close, open) < 0 ? R.color.red : R.color.green);
    }

    /**
     * isCall of an option pair: "true" or "1" is a call, anything else a put.
     */
    public static boolean isOptionCall(String isCall) {
        return "true".equalsIgnoreCase(isCall) || "1".equals(isCall);
    }

    private static boolean isBuy(String side) {
        return "BUY".equalsIgnoreCase(side);
    }

    private static boolean isMarket(OrderBean order) {
        return "MARKET".equalsIgnoreCase(order.getType());
    }

    public static int getBuyOrSellColor(Context context, String side) {
        return ContextCompat.getColor(context, isBuy(side) ? R.color.green : R.color.red);
    }

    public static String getBuyOrSellTxt(Context context, String side) {
        return context.getString(isBuy(side) ? R.string.string_purchase : R.string.string_sellout);
    }

    public static String getPriceModeTxt(Context context, String type) {
        return context.getString("MARKET".equalsIgnoreCase(type) ? R.string.string_market_price : R.string.string_limited_price);
    }

    /**
     * The status text the server gave, else the text of its code ("1".."9", "a", "b") or name
     * (NEW, PARTIALLY_FILLED, FILLED, CANCELED, PENDING_CANCEL, REJECTED: the order push and the
     * broker's orders).
     */
    public static String getOrderStatus(Context context, OrderBean order) {
        if (!TextUtils.isEmpty(order.getStatusDesc())) {
            return order.getStatusDesc();
        }
        String status = order.getStatus() == null ? "" : order.getStatus();
        int id;
        switch (status) {
            case "1": id = R.string.string_order_status_1; break;
            case "2": case "NEW": id = R.string.string_order_status_2; break;
            case "3": case "PENDING_CANCEL": id = R.string.string_order_status_3; break;
            case "4": id = R.string.string_order_status_4; break;
            case "5": id = R.string.string_order_status_5; break;
            case "6": case "CANCELED": id = R.string.string_order_status_6; break;
            case "7": case "PARTIALLY_FILLED": id = R.string.string_order_status_7; break;
            case "8": case "FILLED": id = R.string.string_order_status_8; break;
            case "9": case "REJECTED": id = R.string.string_order_status_9; break;
            case "a": id = R.string.string_order_status_a; break;
            case "b": id = R.string.string_order_status_b; break;
            default: id = R.string.string_order_status_uk; break;
        }
        return context.getString(id);
    }

    private static String withUnit(Context context, String value, String unit) {
        if (TextUtils.isEmpty(value) || toDecimal(value).signum() == 0) {
            return context.getString(R.string.string_placeholder);
        }
        return NumberUtils.subZeroAndDot(value) + " " + (unit == null ? "" : unit);
    }

    /**
     * Order price in the quote token; a market order shows "Market price".
     */
    public static String getPrice(Context context, OrderBean order) {
        if (isMarket(order)) {
            return context.getString(R.string.string_market_price);
        }
        return withUnit(context, order.getPrice(), order.getQuoteTokenName());
    }

    public static String getAvgPrice(Context context, OrderBean order) {
        return withUnit(context, order.getAvgPrice(), order.getQuoteTokenName());
    }

    /**
     * A market buy is entered as an amount of the quote token, every other order as a quantity.
     */
    public static String getEntrustTitle(Context context, OrderBean order) {
        return context.getString(isMarket(order) && isBuy(order.getSide()) ? R.string.string_amount_of_money : R.string.string_amount);
    }

    public static String getOrderEntrustAndUnit(OrderBean order) {
        String unit = isMarket(order) && isBuy(order.getSide()) ? order.getQuoteTokenName() : order.getBaseTokenName();
        return NumberUtils.subZeroAndDot(order.getOrigQty() == null ? "0" : order.getOrigQty()) + " " + (unit == null ? "" : unit);
    }

    /**
     * Quantity filled, in the base token.
     */
    public static String getDealAmount(Context context, OrderBean order) {
        String qty = TextUtils.isEmpty(order.getExecutedQty()) ? "0" : order.getExecutedQty();
        return NumberUtils.subZeroAndDot(qty) + " " + (order.getBaseTokenName() == null ? "" : order.getBaseTokenName());
    }

    /**
     * The favourites kept on the device; never null.
     */
    public static FavoriteRecordBean getFavorite() {
        FavoriteRecordBean record = read(KEY_FAVORITE, FavoriteRecordBean.class);
        return record != null && record.getData() != null ? record : new FavoriteRecordBean();
    }

    /**
     * Adds the pair to the favourites, replacing an entry of the same symbol.
     */
    public static void saveFavorite(CoinPairBean coinPair) {
        FavoriteRecordBean record = getFavorite();
        Iterator<CoinPairBean> it = record.getData().iterator();
        while (it.hasNext()) {
            CoinPairBean item = it.next();
            if (item.getSymbolId() != null && item.getSymbolId().equals(coinPair.getSymbolId())) {
                it.remove();
            }
        }
        record.getData().add(coinPair);
        SPEx.set(KEY_FAVORITE, new Gson().toJson(record));
    }

    public static void clearFavoriteRecord() {
        SPEx.remove(KEY_FAVORITE);
    }

    /**
     * The pairs searched before; never null.
     */
    public static SearchRecordBean getSearchRecord() {
        SearchRecordBean record = read(KEY_SEARCH, SearchRecordBean.class);
        return record != null && record.getData() != null ? record : new SearchRecordBean();
    }

    /**
     * A favourite: flagged by the server, or kept on the device (same symbol).
     */
    public static boolean isFavorite(CoinPairBean coinPair) {
        if (coinPair.isFavorite()) {
            return true;
        }
        for (CoinPairBean item : getFavorite().getData()) {
            if (item.getSymbolId() != null && item.getSymbolId().equals(coinPair.getSymbolId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the pair to the favourites, or takes it out, on the device and, while signed in, on the
     * server; then tells the screens (FavoriteChangeEvent).
     */
    public static void setFavorite(CoinPairBean coinPair, boolean favorite) {
        coinPair.setFavorite(favorite);
        if (favorite) {
            saveFavorite(coinPair);
            if (UserInfo.isLogin()) {
                GSQuoteApi.AddFavorite(coinPair.getExchangeId(), coinPair.getSymbolId(), new SimpleResponseListener<FavoriteListResponse>());
                CmbSymbolDataManager.getInstance().setFavorite(coinPair, true);
            }
        } else {
            if (UserInfo.isLogin()) {
                GSQuoteApi.DeleteFavorite(coinPair.getExchangeId(), coinPair.getSymbolId(), new SimpleResponseListener<FavoriteListResponse>());
                CmbSymbolDataManager.getInstance().setFavorite(coinPair, false);
            }
            FavoriteRecordBean record = getFavorite();
            Iterator<CoinPairBean> it = record.getData().iterator();
            while (it.hasNext()) {
                if (it.next().getSymbolId().equals(coinPair.getSymbolId())) {
                    it.remove();
                }
            }
            SPEx.set(KEY_FAVORITE, new Gson().toJson(record));
        }
        EventBus.getDefault().post(new FavoriteChangeEvent(coinPair));
    }

    /**
     * Puts the pair first in the search history (at most 10 pairs, each once).
     */
    public static void saveSearchRecord(CoinPairBean coinPair) {
        SearchRecordBean record = getSearchRecord();
        Iterator<CoinPairBean> it = record.getData().iterator();
        while (it.hasNext()) {
            CoinPairBean item = it.next();
            if (item.getSymbolId().equals(coinPair.getSymbolId()) && String.valueOf(item.getExchangeId()).equals(coinPair.getExchangeId())) {
                it.remove();
            }
        }
        record.getData().add(0, coinPair);
        while (record.getData().size() > 10) {
            record.getData().remove(record.getData().size() - 1);
        }
        SPEx.set(KEY_SEARCH, new Gson().toJson(record));
    }

    private static <T> T read(String key, Class<T> type) {
        String json = SPEx.get(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
