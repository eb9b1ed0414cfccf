// Stand-in of the exchange's server, for tests and the start (not part of the app): everything it holds, in
// memory, seeded from seed/*.json. Every method that reads or changes it runs under the State's lock.
package io.bhex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static io.bhex.stubserver.Json.ZERO;
import static io.bhex.stubserver.Json.dec;
import static io.bhex.stubserver.Json.str;

final class State {
    static final long DAY = 86_400_000L;
    static final String OPEN = "2", CANCELLED = "6", FILLED = "8";

    /** A refused request: its code and message go back to the app. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Told about every change, so the sockets can push it. */
    interface Listener {
        void onMarket(Market m);

        void onOrder(Order o);

        void onBalance(User u, String family);
    }

    static final class Bal {
        BigDecimal avail = ZERO, frozen = ZERO;

        BigDecimal total() {
            return avail.add(frozen);
        }
    }

    static final class User {
        String userId, email, mobile, nationalCode = "86", pwd, inviteCode, invitedBy;
        long created;
        boolean marginOpened, ddoOpened;
        // KYC: level submitted last (10/20/30), status 0 none, 1 checking, 2 checked, 3 failed
        int kycLevel, verifyStatus;
        String firstName = "", lastName = "", cardNo = "";
        // trade password (MD5), null = not set
        String tradePwd;
        // saved withdraw addresses: {token, address, remark}
        final List<String[]> addresses = new ArrayList<>();
        final Map<String, Map<String, Bal>> bal = new HashMap<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final Map<String, BigDecimal> purchased = new HashMap<>();

        String accountId() {
            return "2" + userId.substring(1);
        }

        String account() {
            return email != null ? email : mobile;
        }

        boolean owns(String account) {
            return account != null && (account.equalsIgnoreCase(email) || account.equals(mobile));
        }
    }

    static final class Session {
        User user;
        String sessionToken, gsToken, cToken, jti, access, refresh;
    }

    static final class VerifyOrder {
        String id, account, code, purpose;
        long time;
    }

    static final class Trade {
        long seq, ts;
        BigDecimal price, qty;
        boolean buy;
    }

    static final class Market {
        String exchangeId, symbolId, base, quote, family;
        JsonObject seed;
        int priceScale, qtyScale;
        BigDecimal seedPrice, last, tradedVol = ZERO;
        double phase;
        final LinkedList<Trade> trades = new LinkedList<>();

        String key() {
            return exchangeId + "." + symbolId;
        }
    }

    static final class Order {
        int id;
        User user;
        String family, operWay, status = OPEN, clientId;
        Market m;
        int dir, priceType;
        boolean byAmount;
        BigDecimal price, qty, filled = ZERO, filledAmt = ZERO, fee = ZERO, frozen = ZERO;
        String feeCrncy;
        long time, updated;

        boolean open() {
            return OPEN.equals(status);
        }
    }

    static final class Loan {
        int id, type, days, settle, status;
        User user;
        String crncy;
        BigDecimal qty, repaid = ZERO, interestPaid = ZERO;
        double rate, delayRate;
        long time, closed;

        BigDecimal remaining() {
            return qty.subtract(repaid);
        }
    }

    static final class Repay {
        int id;
        Loan loan;
        BigDecimal principal, interest;
        long time;
    }

    static final class PayOrder {
        String id, kind, crncy, busiFlag, status = "WAIT_FOR_PAYMENT";
        User user;
        BigDecimal qty, payQty;
        long created, expires;
        Purchase purchase;
    }

    /** A deposit (type 0), withdraw (1) or other balance flow (2) of the wallet (bh). */
    static final class Record {
        int id, type;
        User user;
        String token, address, statusCode, statusDesc;
        BigDecimal qty;
        long time;
    }

    static final class Purchase {
        int id;
        User user;
        String base, quote, status = "3";
        BigDecimal qty, price, pay;
        long time;
        PayOrder order;
    }

    final JsonObject marketSeed, accountSeed, dict;
    final SecureRandom rnd = new SecureRandom();
    Listener listener;
    long clockOffset;
    final BigDecimal feeRate;
    final Map<String, String> familyEx = new LinkedHashMap<>();
    final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    final Map<String, Market> markets = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, VerifyOrder> verifyOrders = new LinkedHashMap<>();
    final Map<String, User> loginRequests = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Loan> loans = new LinkedHashMap<>();
    final List<Repay> repays = new ArrayList<>();
    final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    final Map<Integer, Purchase> purchases = new LinkedHashMap<>();
    final List<Record> records = new ArrayList<>();
    final Map<String, BigDecimal> pool = new HashMap<>();
    private int nextUser = 1, nextOrder = 1, nextLoan = 1, nextRepay = 1, nextPay = 1, nextVerify = 1, nextPurchase = 1, nextRecord = 1;
    private long nextTrade = 1;

    State() {
        marketSeed = Json.seed("market.json");
        accountSeed = Json.seed("accounts.json");
        dict = Json.seed("dict.json");
        feeRate = dec(accountSeed, "feeRate");
        for (Map.Entry<String, JsonElement> e : marketSeed.getAsJsonObject("families").entrySet()) {
            familyEx.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement t : marketSeed.getAsJsonArray("tokens")) {
            tokens.put(str(t.getAsJsonObject(), "tokenId"), t.getAsJsonObject());
        }
        for (JsonElement e : marketSeed.getAsJsonArray("symbols")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement f : s.getAsJsonArray("families")) {
                addMarket(f.getAsString(), s, str(s, "base"));
            }
        }
        for (String kind : new String[]{"options", "futures"}) {
            for (JsonElement e : marketSeed.getAsJsonArray(kind)) {
                JsonObject s = e.getAsJsonObject();
                addMarket(kind.equals("options") ? "option" : "futures", s, str(s, "symbolId"));
            }
        }
        for (Map.Entry<String, JsonElement> e : accountSeed.getAsJsonObject("margin").getAsJsonObject("pool").entrySet()) {
            pool.put(e.getKey(), e.getValue().getAsBigDecimal());
        }
        for (JsonElement e : accountSeed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(str(u, "email"), str(u, "mobile"), str(u, "national_code"), Json.md5(str(u, "password")), null);
            if (str(u, "trade_password") != null) user.tradePwd = Json.md5(str(u, "trade_password"));
            System.out.println("[stand-in] seeded user " + user.account() + " / " + str(u, "password") + " (uid " + user.userId + ")");
        }
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- markets

    private void addMarket(String family, JsonObject s, String base) {
        Market m = new Market();
        m.family = family;
        m.exchangeId = familyEx.getOrDefault(family, familyEx.get("bh"));
        m.symbolId = str(s, "symbolId");
        m.base = base;
        m.quote = str(s, "quote");
        m.seed = s;
        m.priceScale = Json.scaleOf(str(s, "minPricePrecision"));
        m.qtyScale = Json.scaleOf(str(s, "basePrecision"));
        m.seedPrice = m.last = dec(s, "price");
        m.phase = Math.abs(m.symbolId.hashCode() % 628) / 100.0;
        long t = System.currentTimeMillis() - 20 * 30_000L;
        for (int i = 0; i < 20; i++) {
            BigDecimal p = i == 19 ? m.seedPrice : Json.round(m.seedPrice.multiply(BigDecimal.valueOf(1 + 0.001 * ((i * 3) % 5 - 2))), m.priceScale);
            addTrade(m, p, minQty(m).multiply(BigDecimal.valueOf(1 + i % 4)), i % 2 == 0, t + i * 30_000L);
        }
        markets.put(m.key(), m);
    }

    BigDecimal minQty(Market m) {
        BigDecimal q = dec(str(m.seed, "minTradeQuantity"));
        return q == null || q.signum() <= 0 ? BigDecimal.ONE.movePointLeft(m.qtyScale) : q;
    }

    private void addTrade(Market m, BigDecimal price, BigDecimal qty, boolean buy, long ts) {
        Trade t = new Trade();
        t.seq = nextTrade++;
        t.price = price;
        t.qty = qty;
        t.buy = buy;
        t.ts = ts;
        m.trades.addLast(t);
        while (m.trades.size() > 50) m.trades.removeFirst();
        m.last = price;
    }

    synchronized Market market(String exchangeId, String symbolId) {
        return symbolId == null ? null : markets.get(exchangeId + "." + symbolId.toUpperCase(Locale.ROOT));
    }

    /** "301.BTCUSDT" or a GS exchange abbreviation + symbol. */
    synchronized Market marketByKey(String key) {
        return key == null ? null : markets.get(key.toUpperCase(Locale.ROOT));
    }

    synchronized List<Market> marketsOf(String family) {
        List<Market> r = new ArrayList<>();
        for (Market m : markets.values()) if (m.family.equals(family)) r.add(m);
        return r;
    }

    synchronized List<Market> marketsOfExchange(String exchangeId) {
        List<Market> r = new ArrayList<>();
        for (Market m : markets.values()) if (m.exchangeId.equals(exchangeId)) r.add(m);
        return r;
    }

    /** exch_no -> the exchange's seed entry; "" is an exchange of its own (GS spot). */
    synchronized JsonObject exchange(String exchNo) {
        for (JsonElement e : marketSeed.getAsJsonArray("exchanges")) {
            if (str(e.getAsJsonObject(), "exch_no", "").equals(exchNo == null ? "" : exchNo)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Abbreviation used in GS socket topics -> exchange id holding its markets ("gsbb" -> "101"). */
    synchronized String exchangeOfAbb(String abb) {
        for (JsonElement e : marketSeed.getAsJsonArray("exchanges")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "exch_abb", "").equalsIgnoreCase(abb) && !str(x, "exch_no", "").isEmpty()) return str(x, "exch_no");
        }
        return "507".equals(abb) ? "507" : null;
    }

    /** GS exch_no of an order or balance ("" = GS spot) -> family. */
    String familyOfExch(String exchNo) {
        if (exchNo == null || exchNo.isEmpty()) return "gsbb";
        for (Map.Entry<String, String> e : familyEx.entrySet()) if (e.getValue().equals(exchNo)) return e.getKey();
        return "gsbb";
    }

    /** Sets the last price (a trade of the smallest quantity at that price) and fills crossing limit orders. */
    synchronized void setPrice(Market m, BigDecimal price) {
        addTrade(m, Json.round(price, m.priceScale), minQty(m), price.compareTo(m.last) >= 0, now());
        m.tradedVol = m.tradedVol.add(minQty(m));
        matchOpenOrders(m);
        fire(m);
    }

    /** USD value of one unit (USDT = 1), from the broker market TOKEN+USDT or the token's seed price. */
    synchronized BigDecimal usd(String crncy) {
        if (crncy == null || crncy.equalsIgnoreCase("USDT") || crncy.equalsIgnoreCase("USD")) return BigDecimal.ONE;
        Market m = market(familyEx.get("bh"), crncy + "USDT");
        if (m != null) return m.last;
        JsonObject t = tokens.get(crncy.toUpperCase(Locale.ROOT));
        return t == null ? ZERO : dec(t, "usd");
    }

    // ------------------------------------------------------------ candles, book

    /** One candle {t(ms), o, c, h, l, v} (doubles) of interval sec, index n = start / sec. */
    synchronized double[] candle(Market m, long sec, long n) {
        long nNow = now() / 1000 / sec;
        double o = wave(m, n - 1), c = n >= nNow ? m.last.doubleValue() : wave(m, n);
        double h = Math.max(o, c) * (1 + 0.003 * Math.abs(Math.sin(1.3 * n))), l = Math.min(o, c) * (1 - 0.003 * Math.abs(Math.cos(1.7 * n)));
        double v = (1 + 9 * Math.abs(Math.sin(0.9 * n + m.phase))) * minQty(m).doubleValue() * 100;
        if (n >= nNow) v += m.tradedVol.doubleValue();
        double sc = Math.pow(10, m.priceScale), qs = Math.pow(10, m.qtyScale);
        return new double[]{n * sec * 1000, Math.round(o * sc) / sc, Math.round(c * sc) / sc, Math.round(h * sc) / sc,
                Math.round(l * sc) / sc, Math.round(v * qs) / qs};
    }

    private double wave(Market m, long n) {
        return m.seedPrice.doubleValue() * (1 + 0.02 * Math.sin(0.35 * n + m.phase));
    }

    /** Candles of interval sec from..to (epoch seconds, inclusive), at most max, oldest first. */
    synchronized List<double[]> candles(Market m, long sec, long fromSec, long toSec, int max) {
        long nTo = Math.min(toSec, now() / 1000) / sec, nFrom = Math.max(fromSec / sec, nTo - max + 1);
        List<double[]> r = new ArrayList<>();
        for (long n = nFrom; n <= nTo; n++) r.add(candle(m, sec, n));
        return r;
    }

    /** 24 h figures {open, high, low, volume} from the hourly candles. */
    synchronized BigDecimal[] day(Market m) {
        long nNow = now() / 3_600_000L;
        double o = 0, h = 0, l = Double.MAX_VALUE, v = 0;
        for (long n = nNow - 23; n <= nNow; n++) {
            double[] c = candle(m, 3600, n);
            if (n == nNow - 23) o = c[1];
            h = Math.max(h, c[3]);
            l = Math.min(l, c[4]);
            v += c[5];
        }
        return new BigDecimal[]{Json.round(BigDecimal.valueOf(o), m.priceScale), Json.round(BigDecimal.valueOf(h), m.priceScale),
                Json.round(BigDecimal.valueOf(l), m.priceScale), Json.round(BigDecimal.valueOf(v), m.qtyScale)};
    }

    /** Order book side (asks when ask) as [price, qty] levels, best first: made-up levels plus open limit orders. */
    synchronized List<BigDecimal[]> book(Market m, boolean ask, int levels) {
        BigDecimal tick = BigDecimal.ONE.movePointLeft(m.priceScale);
        BigDecimal step = Json.round(m.last.multiply(new BigDecimal("0.0005")), m.priceScale).max(tick);
        Map<BigDecimal, BigDecimal> lv = new java.util.TreeMap<>(ask ? java.util.Comparator.<BigDecimal>naturalOrder() : java.util.Collections.<BigDecimal>reverseOrder());
        for (int i = 1; i <= levels; i++) {
            BigDecimal p = ask ? m.last.add(step.multiply(BigDecimal.valueOf(i))) : m.last.subtract(step.multiply(BigDecimal.valueOf(i)));
            if (p.signum() <= 0) break;
            BigDecimal q = minQty(m).multiply(BigDecimal.valueOf(10 + (i * 7 + (int) (m.phase * 10)) % 40));
            lv.put(p.stripTrailingZeros(), q);
        }
        for (Order o : orders.values()) {
            if (o.m == m && o.open() && o.priceType == 1 && (o.dir == 2) == ask) {
                lv.merge(o.price.stripTrailingZeros(), o.qty.subtract(o.filled), BigDecimal::add);
            }
        }
        List<BigDecimal[]> r = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : lv.entrySet()) {
            if (r.size() < levels) r.add(new BigDecimal[]{e.getKey(), e.getValue()});
        }
        return r;
    }

    // ---------------------------------------------------------------- users

    synchronized User newUser(String email, String mobile, String nationalCode, String pwdMd5, String inviteCode) {
        User u = new User();
        u.userId = String.valueOf(10_000_000 + nextUser++);
        u.email = email;
        u.mobile = mobile;
        if (nationalCode != null) u.nationalCode = nationalCode;
        u.pwd = pwdMd5 == null ? null : pwdMd5.toLowerCase(Locale.ROOT);
        u.inviteCode = "INV" + u.userId.substring(4);
        u.created = now();
        for (User x : users) if (inviteCode != null && inviteCode.equalsIgnoreCase(x.inviteCode)) u.invitedBy = x.userId;
        for (Map.Entry<String, JsonElement> f : accountSeed.getAsJsonObject("balances").entrySet()) {
            for (Map.Entry<String, JsonElement> t : f.getValue().getAsJsonObject().entrySet()) {
                bal(u, f.getKey(), t.getKey()).avail = t.getValue().getAsBigDecimal();
                if (f.getKey().equals("bh")) record(u, 0, t.getKey(), t.getValue().getAsBigDecimal(), null, "1", "Credited");
            }
        }
        users.add(u);
        return u;
    }

    synchronized User findUser(String account) {
        if (account == null) return null;
        for (User u : users) if (u.owns(account) || account.equals(u.userId)) return u;
        return null;
    }

    synchronized Session newSession(User u) {
        Session s = new Session();
        s.user = u;
        s.sessionToken = token(16);
        s.gsToken = token(16);
        s.cToken = token(8);
        s.refresh = token(24);
        s.jti = token(12);
        long iat = now() / 1000;
        String payload = "{\"jti\":\"" + s.jti + "\",\"sub\":\"" + u.userId + "\",\"iat\":" + iat + ",\"exp\":" + (iat + 86400 * 30) + "}";
        // The header names HS256, yet the third part here is random hex rather than an HMAC-SHA256
        // over header and payload, as a JWT with that header carries by the standard, so checking
        // the signature would fail. Only the payload's jti, sub, iat and exp (30 days after iat)
        // carry meaning, and the whole string is simply another key into sessions.
        s.access = Json.b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + Json.b64(payload) + "." + token(16);
        for (String t : new String[]{s.sessionToken, s.gsToken, s.cToken, s.refresh, s.access}) sessions.put(t, s);
        return s;
    }

    /** Gives the session new Auth-Access / Auth-Refresh values (token_login). */
    synchronized Session refresh(Session old) {
        endSession(old);
        return newSession(old.user);
    }

    synchronized void endSession(Session s) {
        sessions.values().removeIf(x -> x == s);
    }

    synchronized Session session(String token) {
        return token == null || token.isEmpty() ? null : sessions.get(token);
    }

    synchronized Session sessionOfJti(String jti) {
        for (Session s : sessions.values()) if (s.jti.equals(jti)) return s;
        return null;
    }

    // --------------------------------------------------------------- verify codes

    synchronized VerifyOrder newCode(String account, String purpose) {
        VerifyOrder v = new VerifyOrder();
        v.id = String.valueOf(500_000 + nextVerify++);
        v.account = account;
        v.purpose = purpose;
        v.code = String.format("%06d", rnd.nextInt(1_000_000));
        v.time = now();
        verifyOrders.put(v.id, v);
        System.out.println("[stand-in] verify code " + v.code + " for " + account + " (order " + v.id + ", " + purpose + ")");
        return v;
    }

    /** Refuses unless orderId names a code made for (one of) the given accounts and code matches it. */
    synchronized VerifyOrder checkCode(String orderId, String code, String... accounts) {
        VerifyOrder v = orderId == null ? null : verifyOrders.get(orderId);
        if (v == null || code == null || !v.code.equals(code.trim())) throw new Fail("10002", "Wrong verification code");
        boolean any = accounts.length == 0;
        for (String a : accounts) any |= a != null && a.equalsIgnoreCase(v.account);
        if (!any) throw new Fail("10002", "Verification code was sent to another account");
        return v;
    }

    synchronized String lastCode(String account) {
        String r = null;
        for (VerifyOrder v : verifyOrders.values()) if (account == null || account.equalsIgnoreCase(v.account)) r = v.code;
        return r;
    }

    // ---------------------------------------------------------------- balances

    synchronized Bal bal(User u, String family, String crncy) {
        return u.bal.computeIfAbsent(family, k -> new LinkedHashMap<>())
                .computeIfAbsent(crncy.toUpperCase(Locale.ROOT), k -> new Bal());
    }

    synchronized Map<String, Bal> bals(User u, String family) {
        return u.bal.computeIfAbsent(family, k -> new LinkedHashMap<>());
    }

    /** Moves qty of crncy from one family's available balance to another's. */
    synchronized void move(User u, String crncy, BigDecimal qty, String from, String to) {
        if (qty == null || qty.signum() <= 0) throw new Fail("10001", "Quantity must be above zero");
        Bal a = bal(u, from, crncy);
        if (a.avail.compareTo(qty) < 0) throw new Fail("10004", "Insufficient balance");
        a.avail = a.avail.subtract(qty);
        bal(u, to, crncy).avail = bal(u, to, crncy).avail.add(qty);
        if (from.equals("bh")) record(u, 2, crncy, qty.negate(), null, "1", "Transfer to " + to);
        if (to.equals("bh")) record(u, 2, crncy, qty, null, "1", "Transfer from " + from);
        fire(u, from);
        fire(u, to);
    }

    /** Adds a wallet record (newest last). */
    synchronized Record record(User u, int type, String token, BigDecimal qty, String address, String statusCode, String statusDesc) {
        Record r = new Record();
        r.id = nextRecord++;
        r.user = u;
        r.type = type;
        r.token = token.toUpperCase(Locale.ROOT);
        r.qty = qty;
        r.address = address;
        r.statusCode = statusCode;
        r.statusDesc = statusDesc;
        r.time = now();
        records.add(r);
        return r;
    }

    /** The user's deposit address of a token (made up, one per user and token). */
    String depositAddress(User u, String token) {
        return "si" + token.toLowerCase(Locale.ROOT) + "1" + Json.md5(token.toUpperCase(Locale.ROOT) + u.userId).substring(0, 24);
    }

    /** Takes qty of the wallet's token for a withdraw to address (the trade password checked first). */
    synchronized Record withdraw(User u, String token, BigDecimal qty, String address, String tradePwdMd5) {
        if (u.tradePwd == null) throw new Fail("10010", "Please set a trade password first");
        if (tradePwdMd5 == null || !u.tradePwd.equalsIgnoreCase(tradePwdMd5)) throw new Fail("10011", "Wrong trade password");
        if (qty == null || qty.signum() <= 0) throw new Fail("10001", "Quantity must be above zero");
        Bal b = bal(u, "bh", token);
        if (b.avail.compareTo(qty) < 0) throw new Fail("10004", "Insufficient balance");
        b.avail = b.avail.subtract(qty);
        fire(u, "bh");
        return record(u, 1, token, qty, address, "0", "Processing");
    }

    // ---------------------------------------------------------------- orders

    synchronized Order placeOrder(User u, String family, Market m, int dir, int priceType, BigDecimal qty, BigDecimal price,
                                  boolean byAmount, String operWay) {
        if (m == null) throw new Fail("10005", "Unknown symbol");
        if (dir != 1 && dir != 2) throw new Fail("10001", "order_dir must be 1 or 2");
        if (qty == null || qty.signum() <= 0) throw new Fail("10001", "Quantity must be above zero");
        if (priceType == 1 && (price == null || price.signum() <= 0)) throw new Fail("10001", "Price must be above zero");
        Order o = new Order();
        o.user = u;
        o.family = family;
        o.m = m;
        o.dir = dir;
        o.priceType = priceType == 1 ? 1 : 2;
        o.qty = qty;
        o.price = o.priceType == 1 ? price : ZERO;
        o.byAmount = dir == 1 && o.priceType == 2 && byAmount;
        o.operWay = operWay;
        o.time = o.updated = now();
        BigDecimal need = dir == 2 ? qty : o.priceType == 1 ? price.multiply(qty) : o.byAmount ? qty : m.last.multiply(qty);
        Bal b = bal(u, family, dir == 1 ? m.quote : m.base);
        if (b.avail.compareTo(need) < 0) throw new Fail("10004", "Insufficient balance");
        b.avail = b.avail.subtract(need);
        b.frozen = b.frozen.add(need);
        o.frozen = need;
        o.id = nextOrder++;
        orders.put(o.id, o);
        if (o.priceType == 2 || (dir == 1 && price.compareTo(m.last) >= 0) || (dir == 2 && price.compareTo(m.last) <= 0)) {
            fill(o, m.last);
            matchOpenOrders(m);
            fire(m);
        } else {
            fire(o);
        }
        fire(u, family);
        return o;
    }

    private void fill(Order o, BigDecimal px) {
        Market m = o.m;
        BigDecimal q = o.byAmount ? Json.floor(Json.div(o.qty, px, m.qtyScale + 4), m.qtyScale) : o.qty.subtract(o.filled);
        BigDecimal cost = q.multiply(px);
        Bal quote = bal(o.user, o.family, m.quote), base = bal(o.user, o.family, m.base);
        if (o.dir == 1) {
            quote.frozen = quote.frozen.subtract(o.frozen);
            quote.avail = quote.avail.add(o.frozen.subtract(cost));
            o.fee = q.multiply(feeRate);
            o.feeCrncy = m.base;
            base.avail = base.avail.add(q.subtract(o.fee));
        } else {
            base.frozen = base.frozen.subtract(o.frozen);
            base.avail = base.avail.add(o.frozen.subtract(q));
            o.fee = cost.multiply(feeRate);
            o.feeCrncy = m.quote;
            quote.avail = quote.avail.add(cost.subtract(o.fee));
        }
        o.frozen = ZERO;
        o.filled = o.filled.add(q);
        o.filledAmt = o.filledAmt.add(cost);
        o.status = FILLED;
        o.updated = now();
        addTrade(m, px, q, o.dir == 1, now());
        m.tradedVol = m.tradedVol.add(q);
        fire(o);
        fire(o.user, o.family);
    }

    private void matchOpenOrders(Market m) {
        for (Order o : new ArrayList<>(orders.values())) {
            if (o.m == m && o.open() && o.priceType == 1 && (o.dir == 1 ? o.price.compareTo(m.last) >= 0 : o.price.compareTo(m.last) <= 0)) {
                BigDecimal last = m.last;
                fill(o, o.price);
                m.last = last;
            }
        }
    }

    synchronized Order cancel(User u, int id, String family) {
        Order o = orders.get(id);
        if (o == null || o.user != u || (family != null && !family.equals(o.family))) throw new Fail("10005", "Order not found");
        if (!o.open()) throw new Fail("10006", "Order is already finished");
        Bal b = bal(u, o.family, o.dir == 1 ? o.m.quote : o.m.base);
        b.frozen = b.frozen.subtract(o.frozen);
        b.avail = b.avail.add(o.frozen);
        o.frozen = ZERO;
        o.status = CANCELLED;
        o.updated = now();
        fire(o);
        fire(u, o.family);
        fire(o.m);
        return o;
    }

    synchronized List<Order> ordersOf(User u, String family, Boolean open) {
        List<Order> r = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == u && o.family.equals(family) && (open == null || open == o.open())) r.add(0, o);
        }
        return r;
    }

    // ---------------------------------------------------------------- margin

    synchronized JsonObject marginConf() {
        return accountSeed.getAsJsonObject("margin");
    }

    /** Days counted for interest: started days, at least one. */
    synchronized int daysOf(Loan l) {
        return (int) Math.max(1, (now() - l.time + DAY - 1) / DAY);
    }

    /** Interest owed on principal p of loan l up to now (term loans pay the delay rate past their term). */
    synchronized BigDecimal interest(Loan l, BigDecimal p) {
        int d = daysOf(l);
        double r = l.type == 2 && l.days > 0 ? l.rate * Math.min(d, l.days) + l.delayRate * Math.max(0, d - l.days) : l.rate * d;
        return Json.round(p.multiply(BigDecimal.valueOf(r)), 8);
    }

    synchronized int loanStatus(Loan l) {
        if (l.status == 1 && l.type == 2 && l.days > 0 && daysOf(l) > l.days) l.status = 7;
        return l.status;
    }

    synchronized List<Loan> loansOf(User u) {
        List<Loan> r = new ArrayList<>();
        for (Loan l : loans.values()) if (l.user == u) {
            loanStatus(l);
            r.add(0, l);
        }
        return r;
    }

    /** {assets, loans} of the margin account in USD; collateral counted at its conversion rate. */
    synchronized BigDecimal[] marginValue(User u) {
        BigDecimal a = ZERO, l = ZERO;
        for (Map.Entry<String, Bal> e : bals(u, "margin").entrySet()) {
            a = a.add(e.getValue().total().multiply(usd(e.getKey())).multiply(converRate(e.getKey())));
        }
        for (Loan x : loansOf(u)) {
            if (x.status == 1 || x.status == 7) l = l.add(x.remaining().add(interest(x, x.remaining())).multiply(usd(x.crncy)));
        }
        return new BigDecimal[]{a, l};
    }

    private BigDecimal converRate(String crncy) {
        for (JsonElement e : marginConf().getAsJsonArray("deposit")) {
            if (crncy.equalsIgnoreCase(str(e.getAsJsonObject(), "deposi_crncy"))) return dec(e.getAsJsonObject(), "conver_rate");
        }
        return BigDecimal.ONE;
    }

    /** Loans / assets (0 without loans). */
    synchronized BigDecimal safeRatio(User u) {
        BigDecimal[] v = marginValue(u);
        return v[0].signum() == 0 ? (v[1].signum() == 0 ? ZERO : BigDecimal.TEN) : Json.div(v[1], v[0], 4);
    }

    synchronized String safeStatus(BigDecimal ratio) {
        JsonObject c = marginConf();
        return ratio.compareTo(dec(c, "stopLine")) >= 0 ? "4" : ratio.compareTo(dec(c, "appendLine")) >= 0 ? "3"
                : ratio.compareTo(dec(c, "warnLine")) >= 0 ? "2" : "1";
    }

    /** How much more of crncy the user may borrow: net value x (lever - 1) less what is owed. */
    synchronized BigDecimal borrowable(User u, String crncy) {
        BigDecimal[] v = marginValue(u);
        BigDecimal lever = BigDecimal.valueOf(marginConf().get("lever").getAsInt() - 1);
        BigDecimal room = v[0].subtract(v[1]).multiply(lever).subtract(v[1]).max(ZERO);
        BigDecimal p = usd(crncy);
        return p.signum() == 0 ? ZERO : Json.floor(Json.div(room, p, 12), 8);
    }

    /** How much of crncy may leave the margin account while loans / assets stays under the warning line. */
    synchronized BigDecimal withdrawable(User u, String crncy) {
        BigDecimal[] v = marginValue(u);
        Bal b = bal(u, "margin", crncy);
        if (v[1].signum() == 0) return b.avail;
        BigDecimal free = v[0].subtract(Json.div(v[1], dec(marginConf(), "warnLine"), 12)).max(ZERO);
        BigDecimal unit = usd(crncy).multiply(converRate(crncy));
        return unit.signum() == 0 ? ZERO : b.avail.min(Json.floor(Json.div(free, unit, 12), 8));
    }

    synchronized Loan borrow(User u, String crncy, BigDecimal qty, JsonObject scheme) {
        if (!u.marginOpened) throw new Fail("10007", "Margin account not opened");
        if (qty == null || qty.signum() <= 0) throw new Fail("10001", "Quantity must be above zero");
        JsonObject c = marginCurrency(crncy);
        if (c == null) throw new Fail("10005", "Currency cannot be borrowed");
        if (qty.compareTo(dec(c, "margin_min_qty")) < 0) throw new Fail("10001", "Below the minimum loan " + str(c, "margin_min_qty"));
        if (qty.compareTo(pool.getOrDefault(crncy, ZERO)) > 0) throw new Fail("10008", "Not enough in the loan pool");
        if (qty.compareTo(borrowable(u, crncy)) > 0) throw new Fail("10004", "Above the amount you may borrow");
        Loan l = new Loan();
        l.id = nextLoan++;
        l.user = u;
        l.crncy = crncy;
        l.qty = qty;
        l.type = scheme.get("margin_type").getAsInt();
        l.days = scheme.get("margin_days").getAsInt();
        l.settle = scheme.get("settle_intrst_type").getAsInt();
        l.rate = scheme.get("daily_intrst_rate").getAsDouble();
        l.delayRate = scheme.get("delay_daily_intrst_rate").getAsDouble();
        l.time = now();
        l.status = l.type == 2 ? 2 : 1;
        loans.put(l.id, l);
        pool.put(crncy, pool.get(crncy).subtract(qty));
        if (l.status == 1) credit(l);
        return l;
    }

    private void credit(Loan l) {
        Bal b = bal(l.user, "margin", l.crncy);
        b.avail = b.avail.add(l.qty);
        fire(l.user, "margin");
    }

    /** Pending (status 2) -> active: the borrowed coins reach the margin account. */
    synchronized Loan approve(int id) {
        Loan l = loans.get(id);
        if (l == null || l.status != 2) throw new Fail("10005", "No pending loan " + id);
        l.status = 1;
        l.time = now();
        credit(l);
        return l;
    }

    synchronized Loan cancelLoan(User u, int id) {
        Loan l = loans.get(id);
        if (l == null || l.user != u) throw new Fail("10005", "Loan not found");
        if (l.status != 2) throw new Fail("10006", "Only a pending loan can be cancelled");
        l.status = 4;
        l.closed = now();
        pool.put(l.crncy, pool.get(l.crncy).add(l.qty));
        return l;
    }

    synchronized Repay repay(User u, int id, BigDecimal principal) {
        Loan l = loans.get(id);
        if (l == null || l.user != u) throw new Fail("10005", "Loan not found");
        if (loanStatus(l) != 1 && l.status != 7) throw new Fail("10006", "Loan is not repayable");
        if (principal == null || principal.signum() <= 0) throw new Fail("10001", "Quantity must be above zero");
        principal = principal.min(l.remaining());
        BigDecimal intr = interest(l, principal);
        Bal b = bal(u, "margin", l.crncy);
        if (b.avail.compareTo(principal.add(intr)) < 0) throw new Fail("10004", "Insufficient balance");
        b.avail = b.avail.subtract(principal.add(intr));
        l.repaid = l.repaid.add(principal);
        l.interestPaid = l.interestPaid.add(intr);
        pool.put(l.crncy, pool.get(l.crncy).add(principal));
        if (l.remaining().signum() == 0) {
            l.status = 5;
            l.closed = now();
        }
        Repay r = new Repay();
        r.id = nextRepay++;
        r.loan = l;
        r.principal = principal;
        r.interest = intr;
        r.time = now();
        repays.add(0, r);
        fire(u, "margin");
        return r;
    }

    synchronized JsonObject marginCurrency(String crncy) {
        for (JsonElement e : marginConf().getAsJsonArray("currencies")) {
            if (str(e.getAsJsonObject(), "margin_crncy", "").equalsIgnoreCase(crncy)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Interest schemes, one per currency and seed scheme; row_id = index + 1 in this list. */
    synchronized List<JsonObject> schemes() {
        List<JsonObject> r = new ArrayList<>();
        JsonObject co = accountSeed.getAsJsonObject("company");
        for (JsonElement c : marginConf().getAsJsonArray("currencies")) {
            for (JsonElement s : marginConf().getAsJsonArray("schemes")) {
                JsonObject x = s.getAsJsonObject().deepCopy();
                x.addProperty("row_id", String.valueOf(r.size() + 1));
                x.addProperty("update_times", 1);
                x.add("co_no", co.get("co_no"));
                x.addProperty("margin_crncy", str(c.getAsJsonObject(), "margin_crncy"));
                r.add(x);
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- pay orders

    synchronized PayOrder newPayOrder(User u, String kind, String crncy, BigDecimal qty, BigDecimal payQty) {
        if (qty == null || qty.signum() <= 0) throw new Fail("10001", "Quantity must be above zero");
        PayOrder p = new PayOrder();
        p.id = String.valueOf(700_000 + nextPay++);
        p.user = u;
        p.kind = kind;
        p.crncy = crncy.toUpperCase(Locale.ROOT);
        p.qty = qty;
        p.payQty = payQty == null ? qty : payQty;
        p.created = now();
        p.expires = p.created + accountSeed.getAsJsonObject("ddo").get("payMinutes").getAsLong() * 60_000L;
        p.busiFlag = kind;
        payOrders.put(p.id, p);
        return p;
    }

    synchronized PayOrder payOrder(User u, String id) {
        PayOrder p = id == null ? null : payOrders.get(id);
        if (p == null || (u != null && p.user != u)) throw new Fail("10005", "Pay order not found");
        if ("WAIT_FOR_PAYMENT".equals(p.status) && now() > p.expires) {
            p.status = "EXPIRED";
            if (p.purchase != null) p.purchase.status = "4";
        }
        return p;
    }

    /** Pays: moves the funds the order stands for. */
    synchronized void pay(PayOrder p) {
        if (!"WAIT_FOR_PAYMENT".equals(p.status)) throw new Fail("10006", "Order is " + p.status);
        switch (p.kind) {
            case "purchase": {
                Purchase r = p.purchase;
                Bal q = bal(p.user, "bh", r.quote);
                if (q.avail.compareTo(p.payQty) < 0) throw new Fail("10004", "Insufficient balance");
                q.avail = q.avail.subtract(p.payQty);
                bal(p.user, "ddo", r.base).avail = bal(p.user, "ddo", r.base).avail.add(r.qty);
                p.user.purchased.merge(r.base, r.qty, BigDecimal::add);
                r.status = "1";
                fire(p.user, "bh");
                fire(p.user, "ddo");
                break;
            }
            case "margin_in":
                move(p.user, p.crncy, p.qty, "bh", "margin");
                break;
            default:
                move(p.user, p.crncy, p.qty, "bh", "cmb");
        }
        p.status = "PAID";
    }

    synchronized void cancelPay(PayOrder p) {
        if (!"WAIT_FOR_PAYMENT".equals(p.status)) throw new Fail("10006", "Order is " + p.status);
        p.status = "CANCELLED";
        if (p.purchase != null) p.purchase.status = "2";
    }

    synchronized Purchase purchase(User u, String base, BigDecimal qty) {
        JsonObject ddo = accountSeed.getAsJsonObject("ddo"), c = null;
        for (JsonElement e : ddo.getAsJsonArray("currencies")) {
            if (str(e.getAsJsonObject(), "base_crncy_type", "").equalsIgnoreCase(base)) c = e.getAsJsonObject();
        }
        if (c == null) throw new Fail("10005", "Currency cannot be purchased");
        BigDecimal used = u.purchased.getOrDefault(base.toUpperCase(Locale.ROOT), ZERO);
        if (qty != null && used.add(qty).compareTo(dec(ddo, "purchaseLimit")) > 0) throw new Fail("10009", "Above the purchase limit");
        Purchase r = new Purchase();
        r.id = nextPurchase++;
        r.user = u;
        r.base = str(c, "base_crncy_type");
        r.quote = str(c, "quote_crncy_type");
        Market m = market(familyEx.get("bh"), r.base + r.quote);
        r.price = Json.round((m == null ? usd(r.base) : m.last).multiply(dec(ddo, "priceRatio")), 8);
        r.qty = qty;
        r.pay = Json.round(r.price.multiply(qty == null ? ZERO : qty), 8);
        r.time = now();
        r.order = newPayOrder(u, "purchase", r.quote, qty, r.pay);
        r.order.purchase = r;
        purchases.put(r.id, r);
        return r;
    }

    // ---------------------------------------------------------------- events

    void fire(Market m) {
        if (listener != null) listener.onMarket(m);
    }

    void fire(Order o) {
        if (listener != null) listener.onOrder(o);
    }

    void fire(User u, String family) {
        if (listener != null) listener.onBalance(u, family);
    }
}
