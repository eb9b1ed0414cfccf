// Stand-in of the exchange's server, for tests and the start (not part of the app): the margin account (open,
// assets, safety degree), loan currencies, interest schemes and pool, loans (demand loans are active at once,
// term loans wait for approval), interest, repayments, records and transfers in (pay order) and out.
// Loan status: 1 active, 2 pending approval, 3 rejected, 4 cancelled, 5 repaid, 6 liquidated, 7 overdue.
package io.bhex.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.bhex.stubserver.StandInServer.Req;
import io.bhex.stubserver.State.Fail;
import io.bhex.stubserver.State.Loan;
import io.bhex.stubserver.State.User;

import static io.bhex.stubserver.Json.obj;
import static io.bhex.stubserver.Json.str;
import static io.bhex.stubserver.StandInServer.list;

final class MarginRoutes {
    private MarginRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.st;
        s.gs("webapi/margin/if_margin_account", q -> obj("data", account(q.user())));
        s.gs("webapi/margin/create_margin_account", q -> {
            q.user().marginOpened = true;
            return obj("data", account(q.user()));
        });
        s.gs("webapi/margin/query_margin_currency", q -> {
            q.user();
            List<Object> r = new ArrayList<>();
            String only = q.p("margin_crncy");
            for (com.google.gson.JsonElement e : st.marginConf().getAsJsonArray("currencies")) {
                JsonObject c = e.getAsJsonObject();
                if (only == null || only.equalsIgnoreCase(str(c, "margin_crncy"))) r.add(Json.merge(c.deepCopy(), company(st)));
            }
            return list("data", r);
        });
        s.gs("webapi/margin/query_margin_interest", q -> {
            String c = q.p("margin_crncy");
            int type = q.i("margin_type", 0), settle = q.i("settle_intrst_type", 0);
            List<Object> r = new ArrayList<>();
            for (JsonObject x : st.schemes()) {
                if ((c == null || c.equalsIgnoreCase(str(x, "margin_crncy"))) && (type == 0 || type == x.get("margin_type").getAsInt())
                        && (settle == 0 || settle == x.get("settle_intrst_type").getAsInt())) r.add(x);
            }
            return list("data", r);
        });
        s.gs("webapi/margin/query_pool_available", q -> {
            String c = q.need("margin_crncy");
            List<Object> r = new ArrayList<>();
            BigDecimal avail = st.pool.get(c.toUpperCase(java.util.Locale.ROOT));
            if (avail != null) {
                r.add(obj("row_id", 1, "co_no", st.accountSeed.getAsJsonObject("company").get("co_no"), "pd_no", 1L,
                        "exch_group_no", 1L, "asset_acco_no", 1L, "exch_group_name", "pool", "exch_no", Integer.valueOf(st.familyEx.get("margin")),
                        "margin_crncy", c.toUpperCase(java.util.Locale.ROOT), "margin_trans_qty", avail, "alr_margin_qty", borrowed(st, c), "avail_qty", avail));
            }
            return list("data", r);
        });
        s.gs("webapi/margin/query_margin_avail", q -> obj("data", obj("avail_margin_qty", st.borrowable(q.user(), q.need("margin_crncy")))));
        s.gs("webapi/margin/query_margin_posi", q -> {
            User u = q.user();
            List<Object> r = new ArrayList<>();
            for (String t : AssetRoutes.tokenIds(st, u, "margin", q.p("crncy_type"))) {
                State.Bal b = st.bal(u, "margin", t);
                r.add(obj("base_crncy_type", t, "avail_qty", b.avail, "posi_qty", b.total(), "rece_qty", "0",
                        "payab_qty", owed(st, u, t), "update_times", 1));
            }
            return list("data", r);
        });
        s.gs("webapi/margin/margin_currency", q -> {
            User u = q.user();
            String c = q.need("margin_crncy").toUpperCase(java.util.Locale.ROOT);
            JsonObject scheme = null;
            for (JsonObject x : st.schemes()) {
                if (str(x, "row_id").equals(q.p("margin_intrst_set_id")) && c.equalsIgnoreCase(str(x, "margin_crncy"))) scheme = x;
            }
            if (scheme == null) {
                for (JsonObject x : st.schemes()) {
                    if (c.equalsIgnoreCase(str(x, "margin_crncy")) && x.get("margin_type").getAsInt() == q.i("margin_type", 1)
                            && x.get("margin_days").getAsInt() == q.i("margin_days", 0) && scheme == null) scheme = x;
                }
            }
            if (scheme == null) throw new Fail("10005", "No such interest scheme");
            return loanAnswer(st, st.borrow(u, c, q.dec("margin_qty"), scheme));
        });
        s.gs("webapi/margin/query_margin_record", q -> records(st, q, q.p("margin_loan_status_str", "1;7")));
        s.gs("webapi/margin/query_margin_history", q -> records(st, q, q.p("margin_loan_status_str")));
        s.gs("webapi/margin/query_repay_history", q -> {
            User u = q.user();
            String c = q.p("margin_crncy");
            int loan = q.i("loan_id", 0);
            List<Object> r = new ArrayList<>();
            boolean crncyKnown = c != null && st.marginCurrency(c) != null, loanKnown = st.loans.containsKey(loan);
            for (State.Repay x : st.repays) {
                if (x.loan.user == u && (!crncyKnown || c.equalsIgnoreCase(x.loan.crncy)) && (!loanKnown || loan == x.loan.id)) r.add(repayRow(st, x));
            }
            return list("data", page(r, q));
        });
        s.gs("webapi/margin/repay_currency_interest", q -> {
            Loan l = loan(st, q);
            BigDecimal p = q.dec("repay_loan_qty");
            BigDecimal i = st.interest(l, p == null ? l.remaining() : p.min(l.remaining()));
            return obj("data", obj("repay_intrst_qty", i.doubleValue(), "loan_id", l.id));
        });
        s.gs("webapi/margin/repay_currency", q -> {
            Loan l = loan(st, q);
            BigDecimal p = q.dec("repay_loan_qty");
            return obj("data", repayRow(st, st.repay(q.user(), l.id, p)));
        });
        s.gs("webapi/margin/cancel_margin_apv", q -> {
            st.cancelLoan(q.user(), q.i("row_id", q.i("loan_id", 0)));
            return new JsonObject();
        });
        s.gs("webapi/margin/query_margin_security", q -> obj("data", safety(st, q.user())));
        s.gs("webapi/margin/query_deposit_currency", q -> {
            List<Object> r = new ArrayList<>();
            for (com.google.gson.JsonElement e : st.marginConf().getAsJsonArray("deposit")) {
                r.add(Json.merge(obj("row_id", r.size() + 1, "co_no", st.accountSeed.getAsJsonObject("company").get("co_no")), e.getAsJsonObject()));
            }
            return list("data", r);
        });
        s.gs("webapi/margin/query_deposit_qty", q -> obj("data", obj("avail_withdraw_qty", st.withdrawable(q.user(), q.need("crncy_type")))));
        s.gs("webapi/margin/margin_deposit_out", q -> {
            User u = q.user();
            String c = q.need("crncy_type");
            BigDecimal qty = q.dec("occur_qty");
            if (qty != null && qty.compareTo(st.withdrawable(u, c)) > 0) throw new Fail("10004", "Above the amount you may transfer out");
            st.move(u, c, qty, "margin", "bh");
            return new JsonObject();
        });
        s.gs("webapi/margin/margin_deposit_in", q -> {
            User u = q.user();
            if (!u.marginOpened) throw new Fail("10007", "Margin account not opened");
            return AssetRoutes.payOrderBean(st, st.newPayOrder(u, "margin_in", q.need("crncy_type"), q.dec("order_qty", "occur_qty"), null));
        });
        s.gs("webapi/margin/update_margin_deposit", q -> {
            State.PayOrder p = st.payOrder(q.user(), q.need("order_id"));
            return obj("data", obj("order_id", p.id, "pay_status", AssetRoutes.payStatus(p)));
        });
    }

    /** MarginAccountResponse.DataBean: exch_group_no is empty until the account is opened. */
    static JsonObject account(User u) {
        return obj("exch_group_no", u.marginOpened ? "102" + u.userId : "", "sub_fund_no", u.marginOpened ? "5" + u.userId : "",
                "asset_acco_no", u.marginOpened ? u.accountId() : "", "exch_no", "102");
    }

    private static JsonObject company(State st) {
        JsonObject co = st.accountSeed.getAsJsonObject("company");
        return obj("co_no", co.get("co_no"), "co_name", str(co, "co_name"));
    }

    private static Loan loan(State st, Req q) {
        Loan l = st.loans.get(q.i("loan_id", 0));
        if (l == null || l.user != q.user()) throw new Fail("10005", "Loan not found");
        return l;
    }

    private static BigDecimal borrowed(State st, String crncy) {
        BigDecimal r = BigDecimal.ZERO;
        for (Loan l : st.loans.values()) if (l.crncy.equalsIgnoreCase(crncy) && (l.status == 1 || l.status == 7)) r = r.add(l.remaining());
        return r;
    }

    private static BigDecimal owed(State st, User u, String crncy) {
        BigDecimal r = BigDecimal.ZERO;
        for (Loan l : st.loansOf(u)) {
            if (l.crncy.equalsIgnoreCase(crncy) && (l.status == 1 || l.status == 7)) r = r.add(l.remaining()).add(st.interest(l, l.remaining()));
        }
        return r;
    }

    /** Rows from offset row_id, at most row_count. */
    private static List<Object> page(List<Object> rows, Req q) {
        int from = Math.max(0, q.i("row_id", 0)), count = q.i("row_count", -1);
        if (from >= rows.size()) return new ArrayList<>();
        return rows.subList(from, count > 0 ? Math.min(rows.size(), from + count) : rows.size());
    }

    private static JsonObject records(State st, Req q, String statuses) {
        User u = q.user();
        String c = q.p("margin_crncy");
        int loanId = q.i("loan_id", 0), type = q.i("margin_type", 0), settle = q.i("settle_intrst_type", 0);
        List<Object> r = new ArrayList<>();
        for (Loan l : st.loansOf(u)) {
            if ((c == null || c.equalsIgnoreCase(l.crncy)) && (loanId == 0 || loanId == l.id) && (type == 0 || type == l.type)
                    && (settle == 0 || settle == l.settle)
                    && (statuses == null || (";" + statuses + ";").contains(";" + l.status + ";"))) r.add(record(st, l));
        }
        return list("data", page(r, q));
    }

    /** MarginRecordBean of a loan. */
    static JsonObject record(State st, Loan l) {
        BigDecimal rem = l.remaining(), owe = st.interest(l, rem);
        boolean open = l.status == 1 || l.status == 7;
        long end = l.type == 2 ? l.time + l.days * State.DAY : l.time;
        return obj("row_id", l.id, "loan_id", String.valueOf(l.id), "uid_code", l.user.userId, "cust_no", l.user.accountId(),
                "margin_crncy", l.crncy, "margin_qty", l.qty, "repay_qty", l.repaid, "margin_type", l.type, "margin_days", l.days,
                "daily_intrst_rate", l.rate, "delay_daily_intrst_rate", l.delayRate, "settle_intrst_type", l.settle,
                "total_intrst", l.interestPaid.add(open ? owe : BigDecimal.ZERO), "repay_intrst", l.interestPaid,
                "remain_intrst", open ? owe : BigDecimal.ZERO, "margin_loan_status", l.status,
                "create_date", (long) Json.ymd(l.time), "create_time", (long) Json.hms(l.time),
                "margin_loan_date", (long) Json.ymd(l.time), "margin_loan_time", (long) Json.hms(l.time),
                "repay_date", (long) Json.ymd(l.closed > 0 ? l.closed : end), "repay_intrst_date", (long) Json.ymd(l.closed > 0 ? l.closed : end),
                "repay_intrst_time", (long) Json.hms(l.closed > 0 ? l.closed : end), "update_times", 1,
                "owe_intrst_qty", open ? owe : BigDecimal.ZERO, "owe_coin_qty", open ? rem : BigDecimal.ZERO, "external_no", "L" + l.id,
                "update_date", Json.ymd(st.now()), "update_time", Json.hms(st.now()), "init_date", Json.ymd(l.time),
                "repay_loan_qty", l.repaid, "remain_loan_qty", rem, "repay_intrst_qty", l.interestPaid, "repay_fee", "0");
    }

    /** MarginRepayBean (also the rows of query_repay_history). */
    static JsonObject repayRow(State st, State.Repay r) {
        Loan l = r.loan;
        JsonObject co = st.accountSeed.getAsJsonObject("company");
        return obj("row_id", r.id, "co_no", co.get("co_no"), "co_name", str(co, "co_name"), "uid_code", l.user.userId,
                "margin_crncy", l.crncy, "margin_qty", l.qty, "repay_qty", r.principal.add(r.interest), "repay_intrst_qty", r.interest,
                "owe_intrst_qty", l.status == 5 ? BigDecimal.ZERO : st.interest(l, l.remaining()), "repay_fee", "0",
                "repay_loan_qty", r.principal, "remain_loan_qty", l.remaining(), "external_no", "L" + l.id,
                "create_date", Json.ymd(r.time), "create_time", Json.hms(r.time), "update_date", Json.ymd(r.time),
                "update_time", Json.hms(r.time), "init_date", Json.ymd(r.time), "update_times", 1,
                "owe_coin_qty", l.remaining(), "loan_id", l.id, "margin_type", l.type, "margin_loan_status", l.status);
    }

    /** MarginLoanResponse (flat); margin_qty only when whole (the bean holds an int). */
    private static JsonObject loanAnswer(State st, Loan l) {
        JsonObject r = obj("row_id", l.id, "margin_crncy", l.crncy, "margin_type", l.type, "margin_days", l.days,
                "settle_intrst_type", l.settle, "daily_intrst_rate", l.rate, "delay_daily_intrst_rate", l.delayRate,
                "margin_loan_status", String.valueOf(l.status), "create_date", Json.ymd(l.time), "create_time", Json.hms(l.time),
                "margin_loan_date", Json.ymd(l.time), "margin_loan_time", Json.hms(l.time), "init_date", Json.ymd(l.time),
                "repay_qty", 0.0, "repay_intrst", 0.0, "total_intrst", 0.0, "exch_no", Integer.valueOf(st.familyEx.get("margin")),
                "exch_name", "margin", "cust_no", Integer.parseInt(l.user.accountId()), "cust_name", l.user.account(),
                "external_no", "L" + l.id, "update_times", 1, "loan_id", l.id);
        if (l.qty.stripTrailingZeros().scale() <= 0) r.addProperty("margin_qty", l.qty.intValue());
        return r;
    }

    /** MarginSafetyDegreeBean; safe_ratio = loans / assets (a fraction, 0 without loans); margin_lever_ratio = lever - 1. */
    static JsonObject safety(State st, User u) {
        BigDecimal[] v = st.marginValue(u);
        BigDecimal ratio = st.safeRatio(u);
        JsonObject c = st.marginConf();
        JsonObject co = st.accountSeed.getAsJsonObject("company");
        return obj("total_asset_qty", Json.round(v[0], 8), "loan_asset_qty", Json.round(v[1], 8), "asset_crncy_type", "USDT",
                "safe_ratio", ratio.doubleValue(), "safe_ratio_status", st.safeStatus(ratio),
                "margin_stop_line", Json.dec(c, "stopLine").floatValue(), "margin_appd_line", Json.dec(c, "appendLine").floatValue(),
                "margin_warn_line", str(c, "warnLine"), "margin_lever_ratio", c.get("lever").getAsInt() - 1,
                "margin_qty", Json.round(v[1], 8), "margin_crncy", "USDT", "sub_fund_no", "5" + u.userId,
                "sub_fund_name", "margin", "margin_tmplat_no", "1", "cust_no", u.accountId(), "cust_name", u.account(),
                "co_name", str(co, "co_name"), "update_times", 1);
    }
}
