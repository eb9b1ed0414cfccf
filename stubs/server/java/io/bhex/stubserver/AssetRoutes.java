// Stand-in of the exchange's server, for tests and the start (not part of the app): balances of each account
// family (bh = broker wallet, gsbb, cmb, margin, ddo, option, futures), transfers, pay orders and the pay flow
// (order_info -> send_verify_code -> pay), DDO accounts, calculating power and purchases.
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
import io.bhex.stubserver.State.Fail;
import io.bhex.stubserver.State.PayOrder;
import io.bhex.stubserver.State.User;

import static io.bhex.stubserver.Json.ZERO;
import static io.bhex.stubserver.Json.obj;
import static io.bhex.stubserver.Json.str;
import static io.bhex.stubserver.StandInServer.list;

final class AssetRoutes {
    private AssetRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.st;
        // ---- GS balances
        s.gs("webapi/asset/query_exch_group_posi", q -> {
            User u = q.user();
            String fam = st.familyOfExch(q.p("exch_no_str", q.p("exch_no")));
            List<Object> r = new ArrayList<>();
            for (String t : tokenIds(st, u, fam, q.p("crncy_type"))) r.add(gsRow(st, u, fam, t));
            return list("data", r);
        });
        s.gs("webapi/asset/query_third_posi", q -> {
            User u = q.user();
            List<Object> r = new ArrayList<>();
            for (String t : tokenIds(st, u, "cmb", q.p("crncy_type"))) {
                State.Bal b = st.bal(u, "cmb", t);
                r.add(obj("base_crncy_type", t, "avail_qty", b.avail, "frozen_qty", b.frozen, "posi_qty", b.total()));
            }
            return list("data", r);
        });
        s.gs("webapi/asset/query_all_asset", q -> allAssets(st, q.user(), q.p("crncy_type", "BTC")));
        s.gs("webapi/account/query_exch_group", q -> {
            User u = q.user();
            List<Object> r = new ArrayList<>();
            for (String f : new String[]{"gsbb", "cmb", "margin"}) {
                String ex = st.familyEx.get(f);
                r.add(obj("exch_group_type", 0, "default_group_flag", f.equals("gsbb") ? 1 : 0, "exch_no", Integer.valueOf(ex),
                        "exch_name", str(st.exchange(ex), "exch_name"), "asset_acco_no", Long.parseLong(u.accountId()),
                        "exch_group_no", Long.parseLong(ex + u.userId)));
            }
            return list("data", r);
        });
        s.gs("api/prod/posi/trd/query_cust_exgp_asset", q -> {
            User u = q.user();
            List<Object> r = new ArrayList<>();
            for (String f : new String[]{"gsbb", "cmb", "margin", "ddo"}) {
                r.add(obj("crncy_type", q.p("crncy_type", "BTC"), "exch_group_no", f, "nav_asset_qty", value(st, u, f, q.p("crncy_type", "BTC"))));
            }
            return list("array", r);
        });
        // ---- transfers
        s.gs("api/crm/trade/trade/bhop_and_cmb_transfer", q -> {
            User u = q.user();
            if (q.p("busi_flag") != null && st.payOrders.containsKey(q.p("busi_flag"))) return new JsonObject();
            st.move(u, q.need("base_crncy_type", "crncy_type"), q.dec("occur_qty", "qty"), "cmb", "bh");
            return new JsonObject();
        });
        s.gs("api/crm/user/trd/create_pay_order", q -> payOrderBean(st, st.newPayOrder(q.user(), "cmb_in",
                q.need("base_crncy_type", "crncy_type"), q.dec("order_qty", "occur_qty", "qty"), null)));
        s.gs("api/crm/trade/trade/ddo_transfer_out", q -> {
            st.move(q.user(), q.need("base_crncy_type", "crncy_type"), q.dec("occur_qty", "order_qty", "qty"), "ddo", "bh");
            return new JsonObject();
        });
        s.bh("bh/asset/transfer", q -> {
            st.move(q.user(), q.need("token_id", "tokenId"), q.dec("amount", "quantity"), q.p("source_type", "bh"), q.p("target_type", "bh"));
            return obj("success", true);
        });
        // ---- broker balances
        s.bh("bh/asset/list", q -> brokerList(st, q, "bh"));
        s.bh("bh/asset/option", q -> brokerList(st, q, "option"));
        s.bh("bh/asset/futures", q -> brokerList(st, q, "futures"));
        // ---- pay flow
        s.bh("bh/pay/order_info", q -> payInfo(st, st.payOrder(q.user(), q.need("order_id"))));
        s.bh("bh/pay/send_verify_code", q -> {
            PayOrder p = st.payOrder(q.user(), q.need("order_id"));
            User u = p.user;
            State.VerifyOrder v = st.newCode(u.email != null ? u.email : u.mobile, "pay " + p.id);
            return obj("orderId", v.id, "order_id", v.id);
        });
        s.bh("bh/pay/pay", q -> {
            PayOrder p = st.payOrder(q.user(), q.need("order_id"));
            st.checkCode(q.p("verify_code_order_id"), q.p("verify_code"), p.user.email, p.user.mobile);
            st.pay(p);
            return obj("success", true);
        });
        s.gs("api/crm/user/trd/update_pay_status", q -> {
            PayOrder p = st.payOrder(q.user(), q.need("order_id"));
            return obj("data", obj("order_id", p.id, "pay_status", payStatus(p)));
        });
        s.gs("api/crm/user/trd/get_cust_purchase_pay_order", q -> {
            State.Purchase r = purchase(st, q);
            return payOrderBean(st, r.order);
        });
        s.gs("api/crm/user/trd/cancel_pay_order", q -> {
            st.cancelPay(st.payOrder(q.user(), q.need("order_id")));
            return new JsonObject();
        });
        // ---- deposit, withdraw, their records, withdraw addresses (the wallet, bh)
        s.bh("bh/asset/deposit/address", q -> {
            User u = q.user();
            String t = q.need("token_id").toUpperCase(Locale.ROOT);
            JsonObject tok = st.tokens.get(t);
            if (tok == null) throw new Fail("10005", "Unknown token");
            return obj("address", st.depositAddress(u, t), "qrcode", "",
                    "minQuantity", "0.001", "addressExt", "", "allowDeposit", true, "needAddressTag", false, "requiredConfirmNum", 12,
                    "isEOS", false, "canWithdrawConfirmNum", 12);
        });
        s.bh("bh/asset/withdraw/quota", q -> {
            String t = q.need("token_id").toUpperCase(Locale.ROOT);
            return obj("tokenType", "CHAIN_TOKEN", "feeTokenId", t, "feeTokenName", t, "available", st.bal(q.user(), "bh", t).avail,
                    "dayQuota", "1000000", "usedQuota", "0", "minQuantity", "0.001", "fee", "0", "allowWithdraw", true,
                    "needAddressTag", false, "minPrecision", 8, "refuseReason", "");
        });
        s.bh("bh/asset/withdraw", q -> {
            State.Record r = st.withdraw(q.user(), q.need("token_id"), q.dec("quantity"), q.need("address"), q.p("trade_password"));
            return obj("success", true, "withdrawId", String.valueOf(r.id));
        });
        s.bh("bh/asset/deposit/orders", q -> records(st, q, 0));
        s.bh("bh/asset/withdraw/orders", q -> records(st, q, 1));
        s.bh("bh/asset/balance_flow", q -> records(st, q, 2));
        s.bh("bh/asset/address/list", q -> {
            List<Object> r = new ArrayList<>();
            for (String[] a : q.user().addresses) {
                if (a[0].equalsIgnoreCase(q.need("token_id"))) r.add(obj("address", a[1], "addressExt", a[2]));
            }
            return list("array", r);
        });
        s.bh("bh/asset/address/add", q -> {
            q.user().addresses.add(new String[]{q.need("token_id").toUpperCase(Locale.ROOT), q.need("address"), q.p("remark", "")});
            return obj("success", true);
        });
        // ---- finance products (none held: the stand-in sells none), option positions, futures history
        s.bh("bh/finance/list", q -> {
            JsonObject o = new JsonObject();
            o.add("array", st.accountSeed.getAsJsonArray("finance").deepCopy());
            return o;
        });
        s.bh("bh/finance/asset", q -> list("array", new ArrayList<>()));
        s.bh("bh/option/positions", q -> {
            User u = q.user();
            List<Object> r = new ArrayList<>();
            for (State.Market m : st.marketsOf("option")) {
                State.Bal b = st.bal(u, "option", m.base);
                if (b.total().signum() > 0) {
                    r.add(obj("symbolId", m.symbolId, "symbolName", str(m.seed, "symbolName"), "total", b.total(), "available", b.avail));
                }
            }
            return list("array", r);
        });
        s.bh("bh/futures/order/history", q -> {
            List<Object> r = new ArrayList<>();
            int from = q.i("from_order_id", 0), limit = q.i("limit", 20);
            // planning (STOP) orders: the stand-in has none
            if (!"STOP".equalsIgnoreCase(q.p("type"))) {
                for (State.Order o : st.ordersOf(q.user(), "futures", false)) {
                    if ((from == 0 || o.id < from) && r.size() < limit) r.add(TradeRoutes.bhOrder(o));
                }
            }
            return list("array", r);
        });
        // ---- DDO
        s.gs("api/prod/acco/trd/get_busi_account", q -> {
            User u = q.user();
            return obj("exch_group_no", u.ddoOpened ? "3" + u.userId : "", "sub_fund_no", u.ddoOpened ? "4" + u.userId : "",
                    "exch_no", u.ddoOpened ? "0" : "");
        });
        s.gs("api/prod/acco/trd/busi_open_account", q -> {
            q.user().ddoOpened = true;
            return new JsonObject();
        });
        s.gs("api/crm/trade/trade/query_ddo_crncy", q -> {
            List<Object> r = new ArrayList<>();
            for (JsonObject c : ddoCurrencies(st, null)) r.add(Json.merge(c.deepCopy(), company(st, true)));
            return list("array", r);
        });
        s.gs("api/crm/user/trd/query_cust_purchase_limit", q -> {
            User u = q.user();
            List<Object> r = new ArrayList<>();
            for (JsonObject c : ddoCurrencies(st, q.any("base_crncy_type", "crncy_type"))) {
                String b = str(c, "base_crncy_type");
                r.add(Json.merge(obj("base_crncy_type", b, "init_date", Json.ymd(st.now()), "tnover_rate", str(c, "tnover_rate"),
                        "cust_no", u.accountId(), "uid_code", u.userId, "cust_name", u.account(),
                        "purchase_limit_qty", str(ddo(st), "purchaseLimit"), "used_purchase_qty", u.purchased.getOrDefault(b, ZERO)), company(st, false)));
            }
            return list("array", r);
        });
        s.gs("api/crm/user/trd/query_cust_calc_power", q -> {
            User u = q.user();
            List<Object> r = new ArrayList<>();
            for (JsonObject c : ddoCurrencies(st, q.any("base_crncy_type", "crncy_type"))) {
                String b = str(c, "base_crncy_type");
                double posi = Json.dec(ddo(st), "custPower").add(st.bal(u, "ddo", b).total()).doubleValue();
                double invite = invitees(st, u);
                r.add(Json.merge(obj("cust_no", Long.parseLong(u.accountId()), "uid_code", u.userId, "cust_name", u.account(),
                        "posi_power_qty", posi, "base_crncy_type", b, "invite_power_qty", invite, "team_power_qty", 0.0,
                        "team_archive_qty", "0", "total_power_qty", posi + invite, "init_date", Json.ymd(st.now())), company(st, false)));
            }
            return list("array", r);
        });
        s.gs("api/crm/user/trd/query_co_calc_power", q -> {
            List<Object> r = new ArrayList<>();
            for (JsonObject c : ddoCurrencies(st, q.any("base_crncy_type", "crncy_type"))) {
                r.add(obj("total_power_qty", str(ddo(st), "coPower"), "base_crncy_type", str(c, "base_crncy_type"),
                        "init_date", String.valueOf(Json.ymd(st.now()))));
            }
            return list("array", r);
        });
        s.gs("api/crm/user/trd/cust_purchase", q -> {
            State.Purchase r = st.purchase(q.user(), q.need("base_crncy_type", "crncy_type", "currency", "token"),
                    q.dec("purchase_qty", "order_qty", "qty", "amount"));
            return payOrderBean(st, r.order);
        });
        s.gs("api/crm/user/trd/query_cust_purchase_order", q -> {
            User u = q.user();
            String b = q.any("base_crncy_type", "crncy_type");
            List<Object> r = new ArrayList<>();
            for (State.Purchase p : st.purchases.values()) {
                st.payOrder(null, p.order.id);
                if (p.user == u && (b == null || b.equalsIgnoreCase(p.base))) r.add(0, purchaseRow(st, p));
            }
            return list("array", r);
        });
        s.gs("api/prod/posi/trd/query_ddo_posi", q -> {
            User u = q.user();
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject c : ddoCurrencies(st, null)) ids.add(str(c, "base_crncy_type"));
            ids.addAll(st.bals(u, "ddo").keySet());
            String only = q.any("crncy_type", "base_crncy_type");
            List<Object> r = new ArrayList<>();
            for (String t : ids) {
                if (only != null && !only.equalsIgnoreCase(t)) continue;
                State.Bal b = st.bal(u, "ddo", t);
                r.add(obj("base_crncy_type", t, "avail_qty", b.avail, "posi_qty", b.total()));
            }
            return list("array", r);
        });
    }

    // ------------------------------------------------------------------ balances

    /** Token ids to list: the given comma list, else the family's seed and held tokens. */
    static List<String> tokenIds(State st, User u, String family, String only) {
        Set<String> ids = new LinkedHashSet<>();
        if (only != null) {
            for (String t : only.split(",")) if (!t.trim().isEmpty()) ids.add(t.trim().toUpperCase(Locale.ROOT));
            return new ArrayList<>(ids);
        }
        if (family.equals("bh") || family.equals("gsbb") || family.equals("cmb") || family.equals("margin")) {
            for (State.Market m : st.marketsOf(family)) {
                ids.add(m.base);
                ids.add(m.quote);
            }
        }
        ids.addAll(st.bals(u, family).keySet());
        return new ArrayList<>(ids);
    }

    /** Broker BalanceBean (also carries available / availableMargin for the option and futures accounts). */
    static JsonObject balanceBean(State st, User u, String family, String t) {
        State.Bal b = st.bal(u, family, t);
        JsonObject tok = st.tokens.get(t);
        BigDecimal btc = Json.div(b.total().multiply(st.usd(t)), st.usd("BTC"), 8);
        return obj("tokenId", t, "tokenName", t, "tokenFullName", tok == null ? t : str(tok, "tokenFullName"), "total", b.total(),
                "free", b.avail, "locked", b.frozen, "btcValue", btc, "usdtValue", Json.round(b.total().multiply(st.usd(t)), 8),
                "iconUrl", "", "allowDeposit", true, "allowWithdraw", true, "needAddressTag", false,
                "available", b.avail, "availableMargin", b.avail, "margin", "0", "positionMargin", "0", "orderMargin", "0");
    }

    private static JsonObject brokerList(State st, Req q, String family) {
        User u = q.user();
        List<Object> r = new ArrayList<>();
        for (String t : tokenIds(st, u, family, q.any("token_ids", "token_id", "tokenId"))) r.add(balanceBean(st, u, family, t));
        return list("array", r);
    }

    /** GS position row (AssetDataResponse.data[]). */
    static JsonObject gsRow(State st, User u, String family, String t) {
        State.Bal b = st.bal(u, family, t);
        String ex = st.familyEx.get(family);
        return obj("co_no", "8", "pd_no", "1", "exch_group_no", ex + u.userId, "asset_acco_no", u.accountId(), "pd_name", family,
                "asset_acco_name", u.account(), "exch_group_name", family, "exch_group_type", 0,
                "exch_no", ex == null ? 0 : Integer.valueOf(ex), "base_crncy_type", t, "curr_qty", b.total(), "frozen_qty", b.frozen,
                "unfroz_qty", "0", "trade_capt_qty", "0", "trade_releas_qty", "0", "strike_capt_qty", "0", "strike_releas_qty", "0",
                "out_trade_capt_qty", "0", "rece_qty", "0", "payab_qty", "0", "avail_qty", b.avail, "posi_qty", b.total());
    }

    /** PositionData of the user.pdexgpposi push (whole units where the bean wants int). */
    static JsonObject position(State st, User u, String family, String t) {
        State.Bal b = st.bal(u, family, t);
        String ex = st.familyEx.get(family);
        return obj("type", 0, "exgp_posi_id", 0, "exgp_posi_qty", b.total().intValue(), "exgp_curr_qty", b.total().intValue(),
                "exgp_avail_qty", b.avail, "exgp_frozen_qty", b.frozen.intValue(), "exgp_trade_capt_qty", 0.0, "exch_group_no", ex + u.userId,
                "uid_code", u.userId, "exch_no", Integer.valueOf(ex), "base_crncy_type", t, "update_times", 1,
                "asset_acco_no", Long.parseLong(u.accountId()), "co_no", 8, "pd_no", 1L, "functionId", "pdexgpposi");
    }

    /** Value of a family's holdings in unit (margin: net of loans). */
    static BigDecimal value(State st, User u, String family, String unit) {
        BigDecimal usd = ZERO;
        for (java.util.Map.Entry<String, State.Bal> e : st.bals(u, family).entrySet()) usd = usd.add(e.getValue().total().multiply(st.usd(e.getKey())));
        if (family.equals("margin")) usd = usd.subtract(st.marginValue(u)[1]);
        return Json.div(usd, st.usd(unit), 8);
    }

    private static JsonObject allAssets(State st, User u, String unit) {
        String[][] fams = {{"bh", "coinAsset"}, {"gsbb", "gsbbAsset"}, {"cmb", "cmbAsset"}, {"margin", "gsMarginAsset"},
                {"ddo", "gsDdoAsset"}, {"option", "optionAsset"}, {"futures", "futuresCoinAsset"}};
        JsonObject r = obj("unit", unit, "optionCoinAsset", "0", "financeAsset", "0");
        List<Object> rows = new ArrayList<>();
        BigDecimal total = ZERO;
        for (String[] f : fams) {
            BigDecimal v = value(st, u, f[0], unit);
            // the app adds the CMB and GS spot totals to this answer's total itself
            if (!f[0].equals("cmb") && !f[0].equals("gsbb")) total = total.add(v);
            r.addProperty(f[1], Json.s(v));
            if (f[1].startsWith("gs") || f[1].startsWith("cmb")) r.addProperty(f[1].replace("Asset", "Unit"), unit);
            rows.add(obj("row_id", (long) rows.size() + 1, "co_no", "8", "pd_no", "1", "exch_group_no", f[0] + u.userId,
                    "asset_acco_no", u.accountId(), "asset_acco", u.accountId(), "asset_acco_name", u.account(),
                    "exch_group_name", f[0], "exch_group_code", f[0], "nav_asset_qty", v, "rece_asset_qty", "0",
                    "payab_asset_qty", "0", "exch_group_status", "1", "total_pandl_qty", "0", "pass_type", 1,
                    "co_name", str(st.accountSeed.getAsJsonObject("company"), "co_name"), "crncy_type", unit, "pd_name", f[0], "pd_code", f[0]));
        }
        r.addProperty("totalAsset", Json.s(total));
        r.add("data", Json.arr(rows));
        return r;
    }

    // ------------------------------------------------------------------ pay orders, DDO

    static String payStatus(PayOrder p) {
        switch (p.status) {
            case "PAID": return "2";
            case "CANCELLED": return "3";
            case "EXPIRED": return "4";
            default: return "1";
        }
    }

    private static int busiFlag(PayOrder p) {
        return p.kind.equals("purchase") ? 1 : p.kind.equals("margin_in") ? 2 : 3;
    }

    /** PayOrderInfo {orderInfo{orderId, status, statusDesc, expired}, userInfo, authType ("2" e-mail, "1" mobile)}. */
    static JsonObject payInfo(State st, PayOrder p) {
        st.payOrder(null, p.id);
        return obj("orderInfo", obj("orderId", p.id, "status", p.status, "statusDesc", p.status.replace('_', ' ').toLowerCase(Locale.ROOT),
                "expired", String.valueOf(p.expires), "tokenId", p.crncy, "amount", p.payQty, "quantity", p.qty,
                "created", String.valueOf(p.created), "busiFlag", String.valueOf(busiFlag(p))),
                "userInfo", AccountRoutes.userInfo(p.user), "authType", p.user.email != null ? "2" : "1");
    }

    /** Pay order fields (CreatePayOrderResponse.data, CreateApiPayOrderResponse, DdoPurchaseResponse, QueryOrderInfoResp), flat and under data. */
    static JsonObject payOrderBean(State st, PayOrder p) {
        st.payOrder(null, p.id);
        JsonObject co = st.accountSeed.getAsJsonObject("company");
        JsonObject o = obj("order_id", p.id, "busi_flag", busiFlag(p), "pay_qty", p.payQty, "order_qty", p.qty, "refund_qty", "0",
                "unlock_qty", 0, "order_desc", p.kind, "co_no", co.get("co_no"), "co_name", str(co, "co_name"),
                "order_extend_info", "", "cust_no", p.user.accountId(), "cust_name", p.user.account(), "uid_code", p.user.userId,
                "target_uid_code", p.user.userId, "invalid_time", (int) (p.expires / 1000), "pay_type", 1,
                "base_crncy_type", p.purchase != null ? p.purchase.base : p.crncy, "pay_item_id", p.crncy,
                "pay_status", payStatus(p), "time_stamp", p.created);
        return Json.merge(obj("data", o), o);
    }

    static JsonObject purchaseRow(State st, State.Purchase p) {
        return obj("row_id", String.valueOf(p.id), "base_crncy_type", p.base, "quote_crncy_type", p.quote, "cust_no", p.user.accountId(),
                "uid_code", p.user.userId, "purchase_qty", p.qty, "purchase_pay_qty", p.pay, "purchase_price", p.price,
                "purchase_status", p.status, "create_date", Json.ymd(p.time), "create_time", Json.hms(p.time), "order_id", p.order.id);
    }

    private static State.Purchase purchase(State st, Req q) {
        String id = q.need("row_id", "order_id");
        for (State.Purchase p : st.purchases.values()) {
            if ((String.valueOf(p.id).equals(id) || p.order.id.equals(id)) && p.user == q.user()) return p;
        }
        throw new Fail("10005", "Purchase not found");
    }

    /** Records of a type for the token (all tokens without token_id), newest first, id below from_id, at most limit. */
    private static JsonObject records(State st, Req q, int type) {
        String t = q.p("token_id");
        int from = q.i("from_id", 0), limit = q.i("limit", 20);
        List<Object> r = new ArrayList<>();
        for (int i = st.records.size() - 1; i >= 0 && r.size() < limit; i--) {
            State.Record x = st.records.get(i);
            if (x.user != q.user() || x.type != type || (t != null && !t.equalsIgnoreCase(x.token)) || (from > 0 && x.id >= from)) continue;
            r.add(obj("id", String.valueOf(x.id), "tokenId", x.token, "time", String.valueOf(x.time), "quantity", x.qty,
                    "statusCode", x.statusCode, "statusDesc", x.statusDesc, "address", x.address,
                    "confirmNum", type == 0 ? 12 : 0, "requiredConfirmNum", type == 0 ? 12 : 0));
        }
        return list("array", r);
    }

    private static JsonObject ddo(State st) {
        return st.accountSeed.getAsJsonObject("ddo");
    }

    private static List<JsonObject> ddoCurrencies(State st, String only) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : ddo(st).getAsJsonArray("currencies")) {
            if (only == null || only.equalsIgnoreCase(str(e.getAsJsonObject(), "base_crncy_type"))) r.add(e.getAsJsonObject());
        }
        return r;
    }

    private static JsonObject company(State st, boolean asString) {
        JsonObject co = st.accountSeed.getAsJsonObject("company");
        return obj("co_no", asString ? str(co, "co_no") : co.get("co_no"), "co_name", str(co, "co_name"));
    }

    private static int invitees(State st, User u) {
        int n = 0;
        for (User x : st.users) if (u.userId.equals(x.invitedBy)) n++;
        return n;
    }
}
