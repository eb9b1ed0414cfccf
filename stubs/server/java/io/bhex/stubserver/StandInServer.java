// Stand-in of the exchange's server, for tests and the start (not part of the app). One MockWebServer on
// 127.0.0.1 plays every host: it tells app.HOST (broker "bh/..." paths), webapi.HOST (GS paths), ws.HOST
// (/ws/quote, /ws/trade), ws.quote.GSHOST and ws.pl.GSHOST (/ws) apart by the Host header that
// RouteInterceptor keeps. Answers are HTTP 200 JSON computed from State; sockets live in Sockets.
package io.bhex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {
    static final String NO_LOGIN = "NO_LOGIN";

    /** One route; handlers run under the State's lock, one at a time. */
    interface Handler {
        JsonObject handle(Req q);
    }

    final State st = new State();
    final Sockets sockets = new Sockets(st);
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Integer> requestCounts = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, java.util.concurrent.CountDownLatch> holds = new java.util.concurrent.ConcurrentHashMap<>();
    private MockWebServer server;
    /** Held so the level set on it stays (loggers are weakly referenced). */
    private static final Logger MWS_LOG = Logger.getLogger(MockWebServer.class.getName());

    public StandInServer() {
        AccountRoutes.register(this);
        MarketRoutes.register(this);
        TradeRoutes.register(this);
        AssetRoutes.register(this);
        MarginRoutes.register(this);
    }

    /** Route of the broker host (app.HOST), path without the leading slash. */
    void bh(String path, Handler h) {
        routes.put("app " + path, h);
    }

    /** Route of the GS host (webapi.HOST). */
    void gs(String path, Handler h) {
        routes.put("webapi " + path, h);
    }

    // ================================================================ public API for tests and the launch

    /** Starts on a free port of 127.0.0.1. */
    public synchronized StandInServer start() throws IOException {
        MWS_LOG.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StandInServer.this.dispatch(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        sockets.start();
        System.out.println("[stand-in] exchange server on 127.0.0.1:" + server.getPort());
        return this;
    }

    public synchronized void stop() {
        sockets.stop();
        try {
            if (server != null) server.shutdown();
        } catch (IOException ignored) {
        }
        server = null;
    }

    public int port() {
        return server.getPort();
    }

    /** The interceptor that sends https/wss to *.host and *.gsHost here (install with HttpUtils.addInterceptor). */
    public RouteInterceptor route(String host, String gsHost) {
        return new RouteInterceptor(port(), host, gsHost);
    }

    /** Code of the latest verify-code order made for account (e-mail or mobile), or of any account when null. */
    public String lastVerifyCode(String account) {
        return st.lastCode(account);
    }

    public String lastVerifyCode() {
        return st.lastCode(null);
    }

    /** Code of the verify-code order with this id (the orderId the app got back). */
    public String verifyCode(String orderId) {
        synchronized (st) {
            State.VerifyOrder v = st.verifyOrders.get(orderId);
            return v == null ? null : v.code;
        }
    }

    /** Trades symbol at price on every market listing it ("BTCUSDT"), or on one market ("301.BTCUSDT"); pushes at once. */
    public void pushTicker(String symbol, String price) {
        synchronized (st) {
            State.Market one = st.marketByKey(symbol);
            for (State.Market m : new ArrayList<>(st.markets.values())) {
                if (m == one || (one == null && m.symbolId.equalsIgnoreCase(symbol))) st.setPrice(m, new BigDecimal(price));
            }
        }
    }

    /** Market data pushes every ms milliseconds (0 = only on changes and on subscribe). Default 1000. */
    public void setPushInterval(long ms) {
        sockets.setInterval(ms);
    }

    /** While stalled, the sockets answer nothing, not even pings. */
    public void stallSockets(boolean stalled) {
        sockets.stalled = stalled;
    }

    /** GS quote sockets (ws.quote.GSHOST) opened so far, open now, and frames of theirs left unanswered by a stall. */
    public int gsQuoteSocketsOpened() {
        return sockets.gsQuoteOpened.get();
    }

    public int gsQuoteSocketsOpen() {
        return sockets.gsQuoteOpen();
    }

    public int gsQuoteFramesIgnored() {
        return sockets.gsQuoteIgnored.get();
    }

    /** Moves the stand-in's clock (interest days, pay-order expiry). */
    public void advanceTime(long ms) {
        synchronized (st) {
            st.clockOffset += ms;
        }
    }

    public String lastPrice(String exchangeId, String symbolId) {
        State.Market m = st.market(exchangeId, symbolId);
        return m == null ? null : Json.s(m.last);
    }

    /** Creates a user (as the sign-up would) and returns its user id. */
    public String addUser(String emailOrMobile, String password) {
        return addUser(emailOrMobile, password, null);
    }

    /** Creates a user signed up with an invite code (null: none). */
    public String addUser(String emailOrMobile, String password, String inviteCode) {
        boolean mail = emailOrMobile.contains("@");
        return st.newUser(mail ? emailOrMobile : null, mail ? null : emailOrMobile, "86", Json.md5(password), inviteCode).userId;
    }

    /** Keeps the answers to requests for a path ("webapi/account/query_symbol"), once made, waiting for at most 20 s each, until the returned let-go runs. */
    public Runnable holdAnswers(String path) {
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        holds.put(path, hold);
        return () -> {
            holds.remove(path);
            hold.countDown();
        };
    }

    /** How many requests came for a path ("bh/user/register_email"). */
    public int requestCount(String path) {
        Integer n = requestCounts.get(path);
        return n == null ? 0 : n;
    }

    public boolean hasUser(String account) {
        return st.findUser(account) != null;
    }

    /** True while account has a session the stand-in would accept. */
    public boolean isLoggedIn(String account) {
        synchronized (st) {
            for (State.Session s : st.sessions.values()) if (s.user.owns(account)) return true;
            return false;
        }
    }

    /** Ends every session of account, as an expiry on the server would. */
    public void endSessions(String account) {
        synchronized (st) {
            st.sessions.values().removeIf(s -> s.user.owns(account));
        }
    }

    /** Available balance of crncy in a family: bh (broker wallet), gsbb, cmb, margin, ddo, option, futures. */
    public String balance(String account, String family, String crncy) {
        return Json.s(st.bal(user(account), family, crncy).avail);
    }

    public String frozen(String account, String family, String crncy) {
        return Json.s(st.bal(user(account), family, crncy).frozen);
    }

    public void setBalance(String account, String family, String crncy, String qty) {
        synchronized (st) {
            State.User u = user(account);
            st.bal(u, family, crncy).avail = new BigDecimal(qty);
            st.fire(u, family);
        }
    }

    /** Stars a pair for the user, as the app's favourite request does. */
    public void addFavorite(String account, String exchangeId, String symbolId) {
        synchronized (st) {
            user(account).favorites.add(exchangeId + "." + symbolId);
        }
    }

    /** Open orders of a family (bh, gsbb, cmb, margin), newest first, as "SYMBOL BUY|SELL price qty". */
    public java.util.List<String> openOrders(String account, String family) {
        java.util.List<String> r = new java.util.ArrayList<>();
        for (State.Order o : st.ordersOf(user(account), family, true)) {
            r.add(o.m.symbolId + " " + (o.dir == 1 ? "BUY" : "SELL") + " " + Json.s(o.price) + " " + Json.s(o.qty));
        }
        return r;
    }

    /** The account's deposit address of a token. */
    public String depositAddress(String account, String token) {
        return st.depositAddress(user(account), token);
    }

    /** A market order of qty of symbolId (BUY or SELL) in a family (bh, gsbb, cmb, option, futures), filled at once. */
    public void placeMarketOrder(String account, String family, String symbolId, String side, String qty) {
        synchronized (st) {
            State.Market m = st.market(st.familyEx.getOrDefault(family, st.familyEx.get("bh")), symbolId);
            st.placeOrder(user(account), family, m, "SELL".equalsIgnoreCase(side) ? 2 : 1, 2, new BigDecimal(qty), null, false, "11");
        }
    }

    /** A limit order placed elsewhere (the web) in a GS family (gsbb, cmb); open until the price reaches it. */
    public void placeLimitOrder(String account, String family, String symbolId, String side, String qty, String price) {
        synchronized (st) {
            State.Market m = st.market(st.familyEx.get(family), symbolId);
            st.placeOrder(user(account), family, m, "SELL".equalsIgnoreCase(side) ? 2 : 1, 1, new BigDecimal(qty), new BigDecimal(price), false,
                    family.equals("cmb") ? "26" : "11");
        }
    }

    /** Pending (term) loan -> active. */
    public void approveLoan(int loanId) {
        st.approve(loanId);
    }

    /** Opens the account's margin account. */
    public void openMarginAccount(String account) {
        synchronized (st) {
            user(account).marginOpened = true;
        }
    }

    /** A demand loan of qty crncy for the account (its margin account opened first); the loan's id. */
    public int borrow(String account, String crncy, String qty) {
        synchronized (st) {
            State.User u = user(account);
            u.marginOpened = true;
            for (com.google.gson.JsonObject x : st.schemes()) {
                if (crncy.equalsIgnoreCase(Json.str(x, "margin_crncy")) && x.get("margin_type").getAsInt() == 1) {
                    return st.borrow(u, crncy, new BigDecimal(qty), x).id;
                }
            }
            throw new IllegalArgumentException("no demand scheme for " + crncy);
        }
    }

    /** Everything the stand-in holds for a user: balances, favorites, orders, loans, repayments, pay orders, purchases. */
    public JsonObject userState(String account) {
        synchronized (st) {
            State.User u = user(account);
            JsonObject bal = new JsonObject();
            for (Map.Entry<String, Map<String, State.Bal>> f : u.bal.entrySet()) {
                JsonObject fam = new JsonObject();
                for (Map.Entry<String, State.Bal> b : f.getValue().entrySet()) {
                    fam.add(b.getKey(), Json.obj("avail", b.getValue().avail, "frozen", b.getValue().frozen));
                }
                bal.add(f.getKey(), fam);
            }
            List<Object> orders = new ArrayList<>(), loans = new ArrayList<>(), repays = new ArrayList<>(), pays = new ArrayList<>(), buys = new ArrayList<>();
            for (State.Order o : st.orders.values()) if (o.user == u) orders.add(TradeRoutes.row(st, o, false));
            for (State.Loan l : st.loansOf(u)) loans.add(MarginRoutes.record(st, l));
            for (State.Repay r : st.repays) if (r.loan.user == u) repays.add(MarginRoutes.repayRow(st, r));
            for (State.PayOrder p : st.payOrders.values()) if (p.user == u) pays.add(AssetRoutes.payInfo(st, p));
            for (State.Purchase p : st.purchases.values()) if (p.user == u) buys.add(AssetRoutes.purchaseRow(st, p));
            return Json.obj("userId", u.userId, "email", u.email, "mobile", u.mobile, "inviteCode", u.inviteCode,
                    "verifyStatus", u.verifyStatus, "kycLevel", u.kycLevel, "marginOpened", u.marginOpened,
                    "ddoOpened", u.ddoOpened, "favorites", new ArrayList<>(u.favorites), "balances", bal, "orders", orders,
                    "loans", loans, "repays", repays, "payOrders", pays, "purchases", buys);
        }
    }

    private State.User user(String account) {
        State.User u = st.findUser(account);
        if (u == null) throw new IllegalArgumentException("no user " + account);
        return u;
    }

    // ================================================================ HTTP

    private MockResponse dispatch(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath().replaceFirst("^/+", "");
        String host = r.getHeader("Host") == null ? "" : r.getHeader("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String kind = kindOf(host, path);
        requestCounts.merge(path, 1, Integer::sum);
        if (kind.startsWith("ws")) {
            if (!"websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
                return new MockResponse().setResponseCode(404).addHeader("Cache-Control", "no-store").setBody("no such page");
            }
            return new MockResponse().withWebSocketUpgrade(sockets.accept(kind, path, r));
        }
        if (kind.equals("www")) {
            return page(path);
        }
        Req q = new Req(st, kind, host, path, r);
        boolean gs = kind.equals("webapi");
        JsonObject body;
        try {
            Handler h = routes.get(kind + " " + path);
            if (h == null) {
                System.out.println("[stand-in] no route for " + host + "/" + path);
                throw new State.Fail("40400", "stand-in has no route for " + path);
            }
            synchronized (st) {
                body = h.handle(q);
            }
            if (!q.bare) {
                if (!body.has("code")) body.addProperty("code", "0");
                if (!body.has("msg")) body.addProperty("msg", "success");
            }
        } catch (State.Fail f) {
            String code = NO_LOGIN.equals(f.code) ? (gs ? "10401" : "30000") : f.code;
            body = Json.obj("code", code, "msg", f.getMessage());
            if (gs) Json.merge(body, Json.obj("error_code", code, "error_info", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = Json.obj("code", "50000", "msg", "stand-in error: " + e, "error_code", "50000");
        }
        java.util.concurrent.CountDownLatch hold = holds.get(path);
        if (hold != null) {
            try {
                hold.await(20, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        MockResponse resp = new MockResponse().setResponseCode(200)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Cache-Control", "no-store")
                .setBody(body.toString());
        for (String c : q.cookiesOut) resp.addHeader("Set-Cookie", c);
        for (Map.Entry<String, String> e : q.headersOut.entrySet()) resp.addHeader(e.getKey(), e.getValue());
        return resp;
    }

    /** app / webapi / wsquote (ws.quote.) / wspl (ws.pl.) / ws (ws.) / www (any other name). */
    static String kindOf(String host, String path) {
        if (host.startsWith("ws.quote.")) return "wsquote";
        if (host.startsWith("ws.pl.")) return "wspl";
        if (host.startsWith("ws.")) return "ws";
        if (host.startsWith("app.")) return "app";
        if (host.startsWith("webapi.")) return "webapi";
        if (!host.startsWith("127.") && !host.equals("localhost")) return "www";
        // reached without the route's Host header: guess from the path
        if (path.startsWith("bh/")) return "app";
        if (path.startsWith("ws/")) return "ws";
        return path.equals("ws") ? "wsquote" : "webapi";
    }

    /** Web pages (H5, posters, banners) of www.HOST and the like: a tiny PNG or a plain page. */
    private static MockResponse page(String path) {
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            okio.Buffer b = new okio.Buffer().write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
            return new MockResponse().addHeader("Content-Type", "image/png").addHeader("Cache-Control", "no-store").setBody(b);
        }
        return new MockResponse().addHeader("Content-Type", "text/html; charset=utf-8").addHeader("Cache-Control", "no-store")
                .setBody("<html><body><h1>" + path + "</h1><p>Page of the stand-in exchange.</p></body></html>");
    }

    /** One HTTP request: its parameters (query, form, JSON or multipart body), session, and what to send back. */
    static final class Req {
        final State st;
        final String kind, host, path;
        final RecordedRequest raw;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<String> cookiesOut = new ArrayList<>();
        final Map<String, String> headersOut = new LinkedHashMap<>();
        /** true: the body goes out as built, without code/msg (getDict.do). */
        boolean bare;
        private State.Session session;
        private boolean resolved;

        Req(State st, String kind, String host, String path, RecordedRequest raw) {
            this.st = st;
            this.kind = kind;
            this.host = host;
            this.path = path;
            this.raw = raw;
            HttpUrl url = raw.getRequestUrl();
            for (String n : url.queryParameterNames()) params.put(n, url.queryParameter(n));
            String type = raw.getHeader("Content-Type") == null ? "" : raw.getHeader("Content-Type");
            String body = raw.getBodySize() > 0 ? raw.getBody().clone().readUtf8() : "";
            if (body.isEmpty()) return;
            if (type.contains("json") || body.startsWith("{")) {
                JsonObject o = Json.parse(body);
                if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (type.contains("multipart")) {
                Matcher m = Pattern.compile("name=\"([^\"]+)\"[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL).matcher(body);
                while (m.find()) params.put(m.group(1), m.group(2));
            } else {
                for (String kv : body.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) params.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** The parameter, or null when absent, empty or "null". */
        String p(String k) {
            String v = params.get(k);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null ? def : v;
        }

        /** First given parameter among the names. */
        String any(String... keys) {
            for (String k : keys) if (p(k) != null) return p(k);
            return null;
        }

        BigDecimal dec(String... keys) {
            return Json.dec(any(keys));
        }

        int i(String k, int def) {
            try {
                return p(k) == null ? def : (int) Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String... keys) {
            String v = any(keys);
            if (v == null) throw new State.Fail("10001", "Missing parameter " + keys[0]);
            return v;
        }

        /** The session from Authorization: Bearer, gs-au-token, the session cookies or c_token; null without one. */
        State.Session session() {
            if (!resolved) {
                resolved = true;
                List<String> tokens = new ArrayList<>();
                String auth = raw.getHeader("Authorization");
                if (auth != null) tokens.add(auth.replaceFirst("(?i)^bearer\\s+", ""));
                tokens.add(raw.getHeader("gs-au-token"));
                tokens.addAll(cookies(raw.getHeader("Cookie")).values());
                tokens.add(p("c_token"));
                for (String t : tokens) {
                    if (session == null) session = st.session(t);
                }
            }
            return session;
        }

        State.User user() {
            if (session() == null) throw new State.Fail(NO_LOGIN, "Please log in");
            return session.user;
        }

        /** Sends the session: Set-Cookie session_token / gs_session_token / c_token, Auth-Access / Auth-Refresh. */
        void login(State.Session s) {
            session = s;
            resolved = true;
            String tail = "; Path=/; Max-Age=2592000";
            cookiesOut.add("session_token=" + s.sessionToken + tail);
            cookiesOut.add("gs_session_token=" + s.gsToken + tail);
            cookiesOut.add("c_token=" + s.cToken + tail);
            headersOut.put("Auth-Access", s.access);
            headersOut.put("Auth-Refresh", s.refresh);
        }

        void logout() {
            if (session() != null) st.endSession(session);
            for (String n : new String[]{"session_token", "gs_session_token", "c_token"}) cookiesOut.add(n + "=; Path=/; Max-Age=0");
        }

        /** HOST of the request's name: "app.bhex.example" -> "bhex.example". */
        String baseHost() {
            int i = host.indexOf('.');
            return i < 0 ? host : host.substring(i + 1);
        }

        static Map<String, String> cookies(String header) {
            Map<String, String> r = new LinkedHashMap<>();
            if (header != null) for (String c : header.split(";")) {
                int i = c.indexOf('=');
                if (i > 0) r.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
            }
            return r;
        }
    }

    /** {"array": [...]} / {"data": [...]} answers. */
    static JsonObject list(String field, List<?> items) {
        JsonObject o = new JsonObject();
        o.add(field, Json.arr(items));
        return o;
    }
}
