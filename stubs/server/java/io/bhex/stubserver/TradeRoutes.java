// Stand-in of the exchange's server, for tests and the start (not part of the app): orders of GS spot (exch_no ""),
// the combined exchange (exch_no "507"), margin and the broker. A market order fills at the last price at once,
// a limit order that crosses the last price fills at it, others stay open (frozen funds) until the price reaches
// them or they are cancelled. REST order_status: "2" open, "6" cancelled, "8" filled; the user.order push
// carries NEW / CANCELED / FILLED.
package io.bhex.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.bhex.stubserver.StandInServer.Req;
import io.bhex.stubserver.State.Order;

import static io.bhex.stubserver.Json.obj;
import static io.bhex.stubserver.StandInServer.list;

final class TradeRoutes {
    private TradeRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.st;
        s.gs("webapi/order/convert_add_order", q -> cmbOrder(create(st, q, st.familyOfExch(q.p("exch_no")))));
        s.gs("webapi/order/add_order", q -> cmbOrder(create(st, q, st.familyOfExch(q.p("exch_no")))));
        s.gs("webapi/margin/add_margin_order", q -> {
            if (!q.user().marginOpened) throw new State.Fail("10007", "Margin account not opened");
            return cmbOrder(create(st, q, "margin"));
        });
        s.gs("webapi/order/cancel_order", q -> {
            Order o = st.cancel(q.user(), orderId(q), null);
            return obj("orderId", String.valueOf(o.id), "status", "CANCELED");
        });
        s.gs("webapi/margin/cancel_margin_order", q -> {
            st.cancel(q.user(), orderId(q), "margin");
            return obj("data", MarginRoutes.account(q.user()));
        });
        s.gs("webapi/order/query_order", q -> rows(st, q, st.ordersOf(q.user(), st.familyOfExch(q.p("exch_no")), true)));
        s.gs("webapi/order/query_history_order", q -> rows(st, q, st.ordersOf(q.user(), st.familyOfExch(q.p("exch_no")), false)));
        s.gs("webapi/margin/query_margin_order", q ->
                rows(st, q, st.ordersOf(q.user(), "margin", "1".equals(q.p("is_query_his")) ? Boolean.FALSE : Boolean.TRUE)));

        s.bh("bh/order/create", q -> {
            State.Market m = st.market(q.p("exchange_id", st.familyEx.get("bh")), q.need("symbol_id", "symbol"));
            if (m == null) throw new State.Fail("10005", "Unknown symbol");
            int dir = "SELL".equalsIgnoreCase(q.p("side")) || "2".equals(q.p("side")) ? 2 : 1;
            int type = "MARKET".equalsIgnoreCase(q.p("type")) || "2".equals(q.p("type")) ? 2 : 1;
            Order o = st.placeOrder(q.user(), m.family, m, dir, type, q.dec("quantity", "qty", "amount"), q.dec("price"),
                    type == 2 && dir == 1 && q.p("quantity") == null, "bh");
            o.clientId = q.p("client_order_id");
            return bhOrder(o);
        });
        s.bh("bh/order/cancel", q -> bhOrder(st.cancel(q.user(), orderId(q), null)));
        s.bh("bh/order/open", q -> bhOrders(st, q, true));
        s.bh("bh/order/history", q -> bhOrders(st, q, false));
        s.bh("bh/order/match_info", q -> {
            Order o;
            o = st.orders.get(orderId(q));
            if (o == null || o.user != q.user()) throw new State.Fail("10005", "Order not found");
            List<Object> r = new ArrayList<>();
            if (o.filled.signum() > 0) {
                r.add(obj("tradeId", String.valueOf(o.id), "orderId", String.valueOf(o.id), "symbolId", o.m.symbolId,
                        "price", Json.div(o.filledAmt, o.filled, o.m.priceScale), "quantity", o.filled, "fee", o.fee,
                        "feeTokenId", o.feeCrncy, "feeTokenName", o.feeCrncy, "time", String.valueOf(o.updated),
                        "side", o.dir == 1 ? "BUY" : "SELL"));
            }
            return list("array", r);
        });
    }

    private static int orderId(Req q) {
        try {
            return Integer.parseInt(q.need("order_id", "orderId"));
        } catch (NumberFormatException e) {
            throw new State.Fail("10005", "Order not found");
        }
    }

    private static Order create(State st, Req q, String family) {
        State.User u = q.user();
        String exch = family.equals("margin") ? st.familyEx.get("margin") : q.p("exch_no", "");
        State.Market m = st.market(st.familyEx.get(family), q.need("stock_code", "symbol"));
        JsonObject ex = st.exchange(exch);
        boolean byAmount = ex == null || ex.get("market_trade_config").getAsInt() == 2;
        int type = q.i("price_type", 1);
        return st.placeOrder(u, family, m, q.i("order_dir", 0), type, q.dec("order_qty"), type == 1 ? q.dec("order_price") : null,
                byAmount, q.p("order_oper_way", family.equals("margin") ? "60" : family.equals("cmb") ? "26" : "11"));
    }

    /** The answer of an order placement (CmbOrderBean, flat). */
    private static JsonObject cmbOrder(Order o) {
        return obj("order_id", o.id, "exch_no", Integer.valueOf(o.m.exchangeId), "exch_name", o.m.family,
                "order_date", Json.ymd(o.time), "order_time", Json.hms(o.time), "order_dir", o.dir, "price_type", o.priceType,
                "order_price", o.price, "order_qty", o.qty, "order_status", o.status, "stock_code", o.m.symbolId.toLowerCase(Locale.ROOT),
                "compli_trig_id", 0, "out_acco", o.user.accountId(), "pass_name", "main", "pass_no", 1, "pass_type", 1,
                "data", obj("order_id", o.id));
    }

    /** GS order list filtered by the request (currencies, side, price type, symbol, dates, row_id paging). */
    private static JsonObject rows(State st, Req q, List<Order> orders) {
        String base = q.p("base_crncy_type"), quote = q.p("quote_crncy_type"), code = q.p("stock_code");
        int dir = q.i("order_dir", 0), pt = q.i("price_type", 0), from = q.i("row_id", 0), count = q.i("row_count", -1);
        int begin = q.i("begin_date", 0), end = q.i("end_date", 0);
        List<Object> r = new ArrayList<>();
        for (Order o : orders) {
            int day = Json.ymd(o.time);
            if ((base != null && !base.equalsIgnoreCase(o.m.base)) || (quote != null && !quote.equalsIgnoreCase(o.m.quote))
                    || (dir > 0 && dir != o.dir) || (pt > 0 && pt != o.priceType) || (code != null && !code.equalsIgnoreCase(o.m.symbolId))
                    || (begin > 0 && day < begin) || (end > 0 && day > end) || (from > 0 && o.id >= from)) continue;
            if (count > 0 && r.size() >= count) break;
            r.add(row(st, o, false));
        }
        return list("data", r);
    }

    /** One order as the GS order lists carry it; push: status NEW / CANCELED / FILLED (user.order content). */
    static JsonObject row(State st, Order o, boolean push) {
        State.Market m = o.m;
        String status = !push ? o.status : o.open() ? "NEW" : State.FILLED.equals(o.status) ? "FILLED" : "CANCELED";
        return obj("record_count", 1, "row_id", o.id, "order_id", o.id, "order_batch_no", (long) o.id, "init_date", Json.ymd(o.time),
                "co_no", "8", "pd_no", "1", "exch_group_no", o.user.accountId(), "asset_acco_no", o.user.accountId(), "pass_no", 1,
                "out_acco", o.user.accountId(), "exch_no", Integer.valueOf(m.exchangeId), "stock_code_no", m.seed.get("code"),
                "stock_code", m.symbolId.toLowerCase(Locale.ROOT), "trade_part", 1, "base_crncy_type", m.base, "quote_crncy_type", m.quote,
                "report_date", Json.ymd(o.time), "report_time", Json.hms(o.time), "report_no", String.valueOf(o.id),
                "order_date", Json.date(o.time, "yyyyMMdd"), "order_time", Json.date(o.time, "HHmmss"), "order_dir", o.dir,
                "price_type", o.priceType, "order_price", o.price, "order_qty", o.qty, "order_status", status,
                "wtdraw_qty", State.CANCELLED.equals(o.status) ? o.qty.subtract(o.filled) : BigDecimal.ZERO,
                "qt_crncy_strike_qty", o.filledAmt, "bs_crncy_strike_qty", o.filled, "all_fee", o.fee, "strike_fee", o.fee,
                "point_fee", "0", "fee_crncy_type", o.feeCrncy != null ? o.feeCrncy : o.dir == 1 ? m.base : m.quote,
                "qt_crncy_order_frozen_qty", o.dir == 1 ? o.frozen : BigDecimal.ZERO, "bs_crncy_order_frozen_qty", o.dir == 2 ? o.frozen : BigDecimal.ZERO,
                "rsp_info", "", "compli_trig_id", 0, "remark_info", "", "order_oper_way", o.operWay, "oper_way", o.operWay,
                "update_times", o.open() ? 1 : 2, "opor_co_no", "8", "opor_no", o.user.userId, "oper_mac", "", "oper_ip_addr", "",
                "oper_info", "", "uid_code", o.user.userId);
    }

    /** Broker OrderBean. */
    static JsonObject bhOrder(Order o) {
        State.Market m = o.m;
        return obj("orderId", String.valueOf(o.id), "clientOrderId", o.clientId, "accountId", o.user.accountId(),
                "exchangeId", m.exchangeId, "symbolId", m.symbolId, "symbolName", m.symbolId, "baseTokenId", m.base,
                "baseTokenName", m.base, "quoteTokenId", m.quote, "quoteTokenName", m.quote, "price", o.price, "origQty", o.qty,
                "executedQty", o.filled, "executedAmount", o.filledAmt,
                "avgPrice", o.filled.signum() == 0 ? BigDecimal.ZERO : Json.div(o.filledAmt, o.filled, m.priceScale),
                "type", o.priceType == 1 ? "LIMIT" : "MARKET", "side", o.dir == 1 ? "BUY" : "SELL",
                "status", o.open() ? "NEW" : State.FILLED.equals(o.status) ? "FILLED" : "CANCELED",
                "statusDesc", o.open() ? "Open" : State.FILLED.equals(o.status) ? "Filled" : "Cancelled",
                "time", String.valueOf(o.time), "fees", Collections.singletonList(obj("feeTokenId", o.feeCrncy, "feeTokenName", o.feeCrncy, "fee", o.fee)));
    }

    private static JsonObject bhOrders(State st, Req q, boolean open) {
        List<Object> r = new ArrayList<>();
        State.User u = q.user();
        int from = q.i("from_order_id", 0), limit = q.i("limit", 0);
        // spot orders only: futures orders have their own endpoint
        for (Order o : st.ordersOf(u, "bh", open)) {
            if ((from > 0 && o.id >= from) || (limit > 0 && r.size() >= limit)) continue;
            if (q.p("symbol_id") == null || q.p("symbol_id").equalsIgnoreCase(o.m.symbolId)) r.add(bhOrder(o));
        }
        return list("array", r);
    }
}
