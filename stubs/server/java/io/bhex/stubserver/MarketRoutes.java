// Stand-in of the exchange's server, for tests and the start (not part of the app): reference and market data
// (dict, exchanges, symbols and tokens of each family, rules, rates, tickers, klines, depth, trades, favorites).
package io.bhex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.bhex.stubserver.StandInServer.Req;

import static io.bhex.stubserver.Json.obj;
import static io.bhex.stubserver.Json.str;
import static io.bhex.stubserver.StandInServer.list;

/**
 * Each route is added with s.gs or s.bh and answered by a lambda that reads the State shared with
 * the server and builds a fresh JsonObject. The dictionary route sets q.bare and returns a deep
 * copy of st.dict. Most lists come from st.marketsOf(family), with the family taken from the
 * exch_no parameter. Token lists keep the order of st.tokens or of the seed's quoteTokens, kept
 * only for tokens that the family's markets use. Favorites live in the user's set as
 * "exchangeId.symbolId" and are split at the first dot. An unknown symbol on kline, depth or
 * trades throws State.Fail 10005; the ticker route skips it.
 */
final class MarketRoutes {
    private MarketRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.st;
        s.gs("ajax/getDict.do", q -> {
            q.bare = true;
            return st.dict.deepCopy();
        });
        s.gs("api/pub/common/query_exchange_info", q -> exchanges(st));
        s.gs("webapi/common/query_exch_info", q -> exchanges(st));
        s.gs("webapi/common/all_crncy_list", q -> pairList(st, st.familyOfExch(q.p("exch_no"))));
        s.gs("webapi/common/symbols", q -> pairList(st, st.familyOfExch(q.p("exch_no"))));
        s.gs("webapi/margin/all_crncy_list", q -> pairList(st, "margin"));
        s.gs("api/pub/common/query_combine_exch_stock_code", q -> pairList(st, "cmb"));
        s.gs("webapi/common/base_crncy_list", q -> list("data", tokenItems(st, st.familyOfExch(q.p("exch_no")))));
        s.gs("webapi/common/quote_crncy_list", q -> list("data", quoteItems(st, st.familyOfExch(q.p("exch_no")))));
        s.gs("webapi/common/query_symbol_rules", q -> rules(st, st.familyOfExch(q.p("exch_no"))));
        s.gs("api/pub/common/query_crncy_trans_rate", q -> gsRates(st));
        s.gs("webapi/common/version_config", q -> obj("versionCode", 1, "versionName", "1.0", "needUpdate", false,
                "needForceUpdate", false, "newFeatures", "", "downloadUrl", "https://www." + q.baseHost() + "/download"));
        s.gs("webapi/account/query_symbol", q -> favorites(st, q.user()));
        s.gs("webapi/account/add_symbol", q -> favorite(st, q, true));
        s.gs("webapi/account/delete_symbol", q -> favorite(st, q, false));

        s.bh("bh/quote/symbols", q -> brokerSymbols(st));
        s.bh("bh/quote/recommend", q -> list("array", pairs(st, "bh")));
        s.bh("bh/quote/rates", q -> rates(st));
        s.bh("bh/quote/ticker", q -> {
            List<Object> r = new ArrayList<>();
            for (String k : q.need("symbol").split(",")) {
                State.Market m = st.marketByKey(k.trim());
                if (m != null) r.add(ticker(st, m));
            }
            return list("data", r);
        });
        s.bh("bh/quote/kline", q -> {
            State.Market m = market(st, q);
            long to = q.p("to") == null ? st.now() / 1000 : Long.parseLong(q.p("to")) / 1000;
            List<Object> r = new ArrayList<>();
            for (double[] k : st.candles(m, Sockets.seconds(q.p("interval", "1m")), 0, to, q.i("limit", 500))) r.add(bhCandle(k));
            return list("data", r);
        });
        s.bh("bh/quote/depth", q -> {
            JsonObject r = list("data", java.util.Collections.singletonList(depth(st, market(st, q), Math.min(q.i("limit", 100), 100))));
            r.addProperty("f", true);
            return r;
        });
        s.bh("bh/quote/trades", q -> {
            State.Market m = market(st, q);
            List<Object> r = new ArrayList<>();
            for (State.Trade t : m.trades) r.add(bhTrade(m, t));
            return list("data", r);
        });
        s.bh("bh/user/favorites", q -> favorites(st, q.user()));
    }

    private static State.Market market(State st, Req q) {
        State.Market m = st.marketByKey(q.need("symbol"));
        if (m == null) m = st.market(q.p("exchangeId", st.familyEx.get("bh")), q.p("symbol"));
        if (m == null) throw new State.Fail("10005", "Unknown symbol " + q.p("symbol"));
        return m;
    }

    // ------------------------------------------------------------------ reference data

    static JsonObject exchanges(State st) {
        JsonObject r = new JsonObject();
        r.add("array", st.marketSeed.get("exchanges").deepCopy());
        r.add("data", st.marketSeed.get("exchanges").deepCopy());
        return r;
    }

    /** CoinPairBean of a market. */
    static JsonObject pair(State st, State.Market m) {
        JsonObject s = m.seed;
        JsonObject o = obj("exchangeId", m.exchangeId, "symbolId", m.symbolId, "symbolName", str(s, "symbolName", m.symbolId),
                "baseTokenId", m.base, "baseTokenName", m.base, "quoteTokenId", m.quote, "quoteTokenName", m.quote,
                "basePrecision", str(s, "basePrecision"), "quotePrecision", str(s, "quotePrecision"),
                "minPricePrecision", str(s, "minPricePrecision"), "minTradeQuantity", str(s, "minTradeQuantity"),
                "minTradeAmount", str(s, "minTradeAmount"), "digitMerge", str(s, "digitMerge"), "canTrade", true,
                "showStatus", true, "stock_code", m.symbolId.toLowerCase(Locale.ROOT), "stock_code_no", s.get("code"));
        if (m.family.equals("option")) {
            o.addProperty("firstLevelUnderlyingId", str(s, "underlying"));
            o.add("baseTokenOption", obj("indexToken", str(s, "indexToken"), "strikePrice", str(s, "strikePrice"),
                    "settlementDate", str(s, "settlementDate"), "isCall", "call".equals(str(s, "type")), "positionLimit", "1000"));
        } else if (m.family.equals("futures")) {
            o.addProperty("firstLevelUnderlyingId", str(s, "underlying"));
            o.add("baseTokenFutures", obj("displayIndexToken", str(s, "displayIndexToken"),
                    "contractMultiplier", str(s, "contractMultiplier"), "maxLeverage", str(s, "maxLeverage"), "displayTokenId", m.quote));
        }
        return o;
    }

    static List<Object> pairs(State st, String family) {
        List<Object> r = new ArrayList<>();
        for (State.Market m : st.marketsOf(family)) r.add(pair(st, m));
        return r;
    }

    /** QuoteTokensBean.TokenItem of each token traded in the family. */
    static List<Object> tokenItems(State st, String family) {
        Set<String> ids = new LinkedHashSet<>();
        for (State.Market m : st.marketsOf(family)) {
            ids.add(m.base);
            ids.add(m.quote);
        }
        List<Object> r = new ArrayList<>();
        for (String t : st.tokens.keySet()) if (ids.contains(t)) r.add(tokenItem(st, t));
        return r;
    }

    static JsonObject tokenItem(State st, String id) {
        JsonObject t = st.tokens.get(id);
        List<Object> chains = new ArrayList<>();
        if (t != null) for (JsonElement c : t.getAsJsonArray("chains")) {
            chains.add(obj("chainType", c.getAsString(), "allowWithdraw", true, "allowDeposit", true));
        }
        return obj("tokenId", id, "tokenName", id, "tokenFullName", t == null ? id : str(t, "tokenFullName"),
                "iconUrl", "", "allowDeposit", true, "allowWithdraw", true, "chainTypes", chains);
    }

    /** NewCoinPairListBean of one family: symbol, token, quoteToken. */
    static JsonObject pairList(State st, String family) {
        return obj("symbol", pairs(st, family), "token", tokenItems(st, family), "quoteToken", quoteItems(st, family));
    }

    private static List<Object> quoteItems(State st, String family) {
        Set<String> ids = new LinkedHashSet<>();
        for (State.Market m : st.marketsOf(family)) ids.add(m.quote);
        List<Object> r = new ArrayList<>();
        for (JsonElement e : st.marketSeed.getAsJsonArray("quoteTokens")) if (ids.contains(e.getAsString())) r.add(tokenItem(st, e.getAsString()));
        return r;
    }

    /** bh/quote/symbols: spot, options and perpetual futures of the broker. */
    static JsonObject brokerSymbols(State st) {
        JsonObject r = pairList(st, "bh");
        r.add("optionSymbol", Json.arr(pairs(st, "option")));
        r.add("futuresSymbol", Json.arr(pairs(st, "futures")));
        r.add("optionUnderlying", underlyings(st, "options"));
        r.add("futuresUnderlying", underlyings(st, "futures"));
        r.add("optionCoinToken", coins(st, "option"));
        r.add("futuresCoinToken", coins(st, "futures"));
        r.add("exploreToken", Json.arr());
        return r;
    }

    private static JsonElement underlyings(State st, String kind) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : st.marketSeed.getAsJsonArray(kind)) ids.add(str(e.getAsJsonObject(), "underlying"));
        List<Object> r = new ArrayList<>();
        for (String id : ids) r.add(obj("id", id, "name", id));
        return Json.arr(r);
    }

    private static JsonElement coins(State st, String family) {
        Set<String> ids = new LinkedHashSet<>();
        for (State.Market m : st.marketsOf(family)) ids.add(m.quote);
        return Json.arr(new ArrayList<>(ids));
    }

    static JsonObject rules(State st, String family) {
        List<Object> r = new ArrayList<>();
        for (State.Market m : st.marketsOf(family)) {
            for (int pt = 1; pt <= 2; pt++) {
                for (int dir = 1; dir <= 2; dir++) {
                    r.add(obj("row_id", r.size() + 1, "exch_no", Integer.valueOf(m.exchangeId), "stock_code_no", m.seed.get("code"),
                            "stock_code", m.symbolId.toLowerCase(Locale.ROOT), "order_dir", dir, "price_type", pt,
                            "time_stamp", st.now(), "stock_name", m.symbolId, "exch_name", m.family,
                            "min_qty", str(m.seed, dir == 1 ? "minTradeAmount" : "minTradeQuantity"), "max_qty", "1000000"));
                }
            }
        }
        return list("data", r);
    }

    static JsonObject rates(State st) {
        List<Object> r = new ArrayList<>();
        BigDecimal btc = st.usd("BTC");
        for (String t : st.tokens.keySet()) {
            BigDecimal usd = st.usd(t);
            r.add(obj("tokenId", t, "USD", Json.round(usd, 8), "CNY", Json.round(usd.multiply(new BigDecimal("7.1")), 8),
                    "BTC", Json.div(usd, btc, 10), "USDT", Json.round(usd, 8)));
        }
        return list("array", r);
    }

    static JsonObject gsRates(State st) {
        List<Object> r = new ArrayList<>();
        BigDecimal btc = st.usd("BTC");
        for (JsonElement e : st.marketSeed.getAsJsonArray("exchanges")) {
            for (String t : st.tokens.keySet()) {
                BigDecimal usd = st.usd(t);
                String ex = str(e.getAsJsonObject(), "exch_no", "");
                r.add(obj("exch_no", ex, "base_crncy_type", t, "quote_crncy_type", "USD", "trans_rate", Json.round(usd, 8)));
                r.add(obj("exch_no", ex, "base_crncy_type", t, "quote_crncy_type", "CNY", "trans_rate", Json.round(usd.multiply(new BigDecimal("7.1")), 8)));
                r.add(obj("exch_no", ex, "base_crncy_type", t, "quote_crncy_type", "BTC", "trans_rate", Json.div(usd, btc, 10)));
            }
        }
        return list("array", r);
    }

    // ------------------------------------------------------------------ favorites

    static JsonObject favorites(State st, State.User u) {
        List<Object> r = new ArrayList<>();
        for (String f : u.favorites) {
            int i = f.indexOf('.');
            r.add(obj("exchangeId", f.substring(0, i), "symbolId", f.substring(i + 1)));
        }
        return list("array", r);
    }

    static JsonObject favorite(State st, Req q, boolean add) {
        State.User u = q.user();
        // a pair as the list names it: exchangeId and symbolId
        String key = q.need("exchangeId") + "." + q.need("symbolId");
        if (add) u.favorites.add(key);
        else u.favorites.remove(key);
        return favorites(st, u);
    }

    // ------------------------------------------------------------------ market data beans

    /** TickerBean {s, o, h, l, c, v, t}; values as strings, t = ms. */
    static JsonObject ticker(State st, State.Market m) {
        BigDecimal[] d = st.day(m);
        return obj("s", m.symbolId, "e", m.exchangeId, "o", d[0], "h", d[1].max(m.last), "l", d[2].min(m.last), "c", m.last,
                "v", d[3], "t", String.valueOf(st.now()));
    }

    /** DepthDataBean {s, a: [[price, qty]], b: [[price, qty]], f: true}. */
    static JsonObject depth(State st, State.Market m, int levels) {
        List<Object> a = new ArrayList<>(), b = new ArrayList<>();
        for (BigDecimal[] lv : st.book(m, true, levels)) a.add(Json.arr(Json.s(lv[0]), Json.s(lv[1])));
        for (BigDecimal[] lv : st.book(m, false, levels)) b.add(Json.arr(Json.s(lv[0]), Json.s(lv[1])));
        return obj("s", m.symbolId, "t", st.now(), "a", a, "b", b, "f", true);
    }

    /** Broker kline {t ms, o, h, l, c, v} from a candle [t, o, c, h, l, v]. */
    static JsonObject bhCandle(double[] k) {
        return obj("t", (long) k[0], "o", k[1], "h", k[3], "l", k[4], "c", k[2], "v", k[5]);
    }

    /** Broker DealItem {m (buy), p, q, t, exchAbb}. */
    static JsonObject bhTrade(State.Market m, State.Trade t) {
        return obj("m", t.buy, "p", t.price, "q", t.qty, "t", String.valueOf(t.ts), "exchAbb", m.exchangeId);
    }
}
