// Stand-in of the exchange's server, for tests and the start (not part of the app): its websockets.
// GS quote (ws.quote.GSHOST/ws): frames {id,type,api,topic}; type 0 subscribes, 1 unsubscribes, 2 asks once
// (the reply echoes id). GS user socket (ws.pl.GSHOST/ws): user.order / user.pdexgpposi / user.marginsafe with
// topic = jti of Auth-Access, payload as a JSON string in "content". Broker sockets (ws.HOST/ws/quote and
// /ws/trade): frames {topic,event,symbol,...}; pushes {"topic","symbol","data":[..],"f":true}.
// {"ping":x} is answered {"pong":x}. Market data is pushed on subscribe, on every change and every interval.
package io.bhex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.RecordedRequest;

import static io.bhex.stubserver.Json.obj;
import static io.bhex.stubserver.Json.str;

/**
 * Registers itself as st.listener and keeps each open websocket as a Conn with its own list of Sub
 * records. handle answers pings first, then, under the State lock, adds, replaces, removes or
 * answers one subscription, sending frame(...) as a snapshot for the first push. A daemon timer,
 * started by start() and rescheduled by setInterval, runs tick every interval ms to push to each
 * non-trade connection. onMarket, onOrder and onBalance push only to subscriptions showing that
 * market or owned by that user. lastSeq limits later trade pushes to newer trades. While stalled
 * is set, frames are dropped.
 */
final class Sockets implements State.Listener {
    private final State st;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> task;
    private long interval = 1000;
    /** While set, incoming frames go unanswered, pings too, as on a stalled link. */
    volatile boolean stalled;
    final AtomicInteger gsQuoteOpened = new AtomicInteger(), gsQuoteIgnored = new AtomicInteger();

    Sockets(State st) {
        this.st = st;
        st.listener = this;
    }

    synchronized void start() {
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in pushes");
            t.setDaemon(true);
            return t;
        });
        setInterval(interval);
    }

    synchronized void stop() {
        if (timer != null) timer.shutdownNow();
        for (Conn c : conns) {
            if (c.ws != null) c.ws.close(1001, "server stops");
        }
        conns.clear();
    }

    synchronized void setInterval(long ms) {
        interval = ms;
        if (task != null) task.cancel(false);
        task = null;
        if (timer != null && ms > 0) task = timer.scheduleAtFixedRate(this::tick, ms, ms, TimeUnit.MILLISECONDS);
    }

    WebSocketListener accept(String kind, String path, RecordedRequest r) {
        State.Session s = null;
        for (String t : StandInServer.Req.cookies(r.getHeader("Cookie")).values()) if (s == null) s = st.session(t);
        return new Conn(kind, path, s);
    }

    static final class Sub {
        String api, topic, symbol, event, key;
        long id, lastSeq;
        JsonObject req;
    }

    final class Conn extends WebSocketListener {
        final boolean gs, trade;
        final State.Session session;
        final List<Sub> subs = new CopyOnWriteArrayList<>();
        volatile WebSocket ws;

        Conn(String kind, String path, State.Session session) {
            gs = !kind.equals("ws");
            trade = kind.equals("wspl") || path.contains("trade");
            this.session = session;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
            conns.add(this);
            if (gs && !trade) gsQuoteOpened.incrementAndGet();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            ws = webSocket;
            try {
                handle(this, text);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            conns.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            conns.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            conns.remove(this);
        }

        void send(JsonObject frame) {
            if (frame != null && ws != null) ws.send(frame.toString());
        }

        State.User user(Sub s) {
            State.Session x = gs && s.topic != null ? st.sessionOfJti(s.topic) : null;
            x = x != null ? x : session;
            return x == null ? null : x.user;
        }
    }

    int gsQuoteOpen() {
        int n = 0;
        for (Conn c : conns) if (c.gs && !c.trade) n++;
        return n;
    }

    private void handle(Conn c, String text) {
        if (stalled) {
            if (c.gs && !c.trade) gsQuoteIgnored.incrementAndGet();
            return;
        }
        JsonObject m = Json.parse(text);
        if (m == null) return;
        String ping = str(m, "ping");
        if (ping != null && !ping.isEmpty()) {
            c.send(obj("pong", m.get("ping")));
            return;
        }
        if (m.has("pong")) return;
        synchronized (st) {
            Sub s = new Sub();
            s.req = m;
            s.api = str(m, "api");
            s.topic = str(m, "topic");
            s.symbol = str(m, "symbol");
            s.event = str(m, "event", "sub");
            s.key = str(m, "key");
            s.id = Json.dec(str(m, "id")) == null ? 0 : Json.dec(str(m, "id")).longValue();
            if (c.gs) {
                int type = Json.dec(str(m, "type")) == null ? 0 : Json.dec(str(m, "type")).intValue();
                if (type == 1) {
                    c.subs.removeIf(x -> same(x.api, s.api) && same(x.topic, s.topic));
                } else if (type == 2) {
                    JsonObject r = oneShot(s);
                    r.addProperty("id", s.id);
                    r.addProperty("type", 2);
                    r.addProperty("api", s.api);
                    r.addProperty("topic", s.topic);
                    c.send(r);
                } else {
                    c.subs.removeIf(x -> same(x.api, s.api) && same(x.topic, s.topic));
                    c.subs.add(s);
                    c.send(frame(c, s, true));
                }
            } else if (s.event.startsWith("cancel") || s.event.startsWith("unsub")) {
                c.subs.removeIf(x -> same(x.topic, s.topic) && (s.symbol == null || same(x.symbol, s.symbol)));
            } else if (s.event.equals("req")) {
                JsonObject r = frame(c, s, true);
                if (r != null) {
                    r.addProperty("event", "req");
                    if (s.key != null) r.addProperty("key", s.key);
                    if (s.id != 0) r.addProperty("id", s.id);
                    c.send(r);
                }
            } else {
                c.subs.removeIf(x -> same(x.topic, s.topic));
                c.subs.add(s);
                c.send(frame(c, s, true));
            }
        }
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** GS one-shot: getKlineGz / getCmbKlineGz with topic {"exchange","symbol","type","startTime","endTime"}. */
    private JsonObject oneShot(Sub s) {
        JsonObject q = s.topic == null ? null : Json.parse(s.topic);
        State.Market m = q == null ? null : st.market(st.exchangeOfAbb(str(q, "exchange")), str(q, "symbol"));
        List<Object> rows = new ArrayList<>();
        if (m != null && s.api != null && s.api.toLowerCase(Locale.ROOT).contains("kline")) {
            long sec = seconds(str(q, "type"));
            long end = q.has("endTime") ? q.get("endTime").getAsLong() : st.now() / 1000;
            for (double[] k : st.candles(m, sec, q.has("startTime") ? q.get("startTime").getAsLong() : 0, end, 1000)) {
                rows.add(Json.arr((long) k[0] / 1000, k[1], k[2], k[3], k[4], k[5]));
            }
        }
        String json = Json.arr(rows).toString();
        return obj("content", s.api != null && s.api.endsWith("Gz") ? Json.gzipBase64(json) : json);
    }

    /** The push for subscription s now (snapshot = first push); null when there is nothing to send. */
    private JsonObject frame(Conn c, Sub s, boolean snapshot) {
        return c.gs ? gsFrame(c, s, snapshot) : bhFrame(c, s, snapshot);
    }

    private JsonObject gsFrame(Conn c, Sub s, boolean snapshot) {
        String api = s.api == null ? "" : s.api.toLowerCase(Locale.ROOT), topic = s.topic == null ? "" : s.topic;
        JsonObject f = obj("api", s.api, "topic", s.topic, "type", 0);
        String[] t = topic.split("\\.");
        if (api.startsWith("user.")) {
            State.User u = c.user(s);
            if (u == null || !api.equals("user.marginsafe")) return null;
            f.addProperty("content", MarginRoutes.safety(st, u).toString());
            return f;
        }
        if (api.endsWith("market")) {
            String ex = st.exchangeOfAbb(topic);
            List<Object> ticks = new ArrayList<>();
            if (ex != null) for (State.Market m : st.marketsOfExchange(ex)) ticks.add(MarketRoutes.ticker(st, m));
            f.add("data", Json.arr(ticks));
            return f;
        }
        State.Market m = t.length > 1 ? st.market(st.exchangeOfAbb(t[0]), t[1]) : null;
        if (m == null) return null;
        if (api.endsWith("kline")) {
            long sec = seconds(t.length > 2 ? t[2] : "60"), now = st.now() / 1000;
            List<Object> data = new ArrayList<>();
            for (double[] k : st.candles(m, sec, 0, now, snapshot ? 200 : 1)) {
                data.add(obj("id", (long) k[0] / 1000, "open", k[1], "close", k[2], "high", k[3], "low", k[4], "vol", k[5]));
            }
            f.add("data", Json.arr(data));
        } else if (api.equals("quote.depth")) {
            f.add("data", MarketRoutes.depth(st, m, 20));
        } else if (api.endsWith("depth")) {
            boolean ask = topic.contains("ask");
            List<String> srcs = new ArrayList<>();
            st.marketSeed.getAsJsonArray("cmbSources").forEach(e -> srcs.add(e.getAsString()));
            List<Object> rows = new ArrayList<>();
            for (java.math.BigDecimal[] lv : st.book(m, ask, 20)) {
                JsonObject r = obj("price", Json.s(lv[0]));
                java.math.BigDecimal part = Json.floor(lv[1].divide(java.math.BigDecimal.valueOf(srcs.size()), 12, java.math.RoundingMode.DOWN), m.qtyScale);
                for (int i = 0; i < srcs.size(); i++) {
                    r.addProperty(srcs.get(i), Json.s(i == 0 ? lv[1].subtract(part.multiply(java.math.BigDecimal.valueOf(srcs.size() - 1))) : part));
                }
                rows.add(r);
            }
            f.add("depths", Json.arr(rows));
        } else if (api.endsWith("detail")) {
            f.add("data", Json.arr(MarketRoutes.ticker(st, m)));
        } else if (api.endsWith("trade")) {
            List<Object> data = new ArrayList<>();
            for (State.Trade x : newTrades(m, s, snapshot)) {
                data.add(obj("direction", x.buy ? 1 : 2, "price", x.price, "qty", x.qty, "ts", String.valueOf(x.ts), "exch_name", t[0]));
            }
            if (data.isEmpty() && !snapshot) return null;
            f.add("data", Json.arr(data));
        } else {
            return null;
        }
        return f;
    }

    private JsonObject bhFrame(Conn c, Sub s, boolean snapshot) {
        String topic = s.topic == null ? "" : s.topic;
        JsonObject f = obj("topic", s.topic, "symbol", s.symbol, "f", true);
        List<Object> data = new ArrayList<>();
        if (c.trade) {
            State.User u = c.user(s);
            if (u == null) return null;
            if (topic.contains("order")) {
                for (State.Order o : st.ordersOf(u, "bh", null)) data.add(TradeRoutes.bhOrder(o));
            } else {
                String fam = topic.startsWith("option") ? "option" : topic.startsWith("futures") ? "futures" : "bh";
                for (String t : AssetRoutes.tokenIds(st, u, fam, s.symbol)) data.add(AssetRoutes.balanceBean(st, u, fam, t));
                if (!data.isEmpty()) Json.merge(f, (JsonObject) data.get(0));
            }
            f.add("data", Json.arr(data));
            return f;
        }
        String[] syms = s.symbol == null ? new String[0] : s.symbol.split(",");
        State.Market m = syms.length == 0 ? null : st.marketByKey(syms[0]);
        if (topic.equals("realtimes")) {
            for (String k : syms) {
                State.Market x = st.marketByKey(k.trim());
                if (x != null) data.add(MarketRoutes.ticker(st, x));
            }
        } else if (m == null) {
            return null;
        } else if (topic.startsWith("kline")) {
            JsonObject params = s.req.has("params") && s.req.get("params").isJsonObject() ? s.req.getAsJsonObject("params") : new JsonObject();
            int limit = (int) Double.parseDouble(str(s.req, "limit", str(params, "limit", "500")));
            long to = Long.parseLong(str(s.req, "to", str(params, "to", String.valueOf(st.now())))) / 1000;
            long sec = seconds(topic.substring(topic.indexOf('_') + 1));
            for (double[] k : st.candles(m, sec, 0, to, snapshot ? limit : 1)) data.add(MarketRoutes.bhCandle(k));
        } else if (topic.toLowerCase(Locale.ROOT).contains("depth")) {
            data.add(MarketRoutes.depth(st, m, 20));
        } else if (topic.equals("trade")) {
            for (State.Trade x : newTrades(m, s, snapshot)) data.add(MarketRoutes.bhTrade(m, x));
            if (data.isEmpty() && !snapshot) return null;
        } else {
            return null;
        }
        f.add("data", Json.arr(data));
        return f;
    }

    /** Trades after the last one this subscription got (the last 20 on the first push), oldest first. */
    private List<State.Trade> newTrades(State.Market m, Sub s, boolean snapshot) {
        List<State.Trade> r = new ArrayList<>();
        for (State.Trade x : m.trades) if (snapshot ? true : x.seq > s.lastSeq) r.add(x);
        if (snapshot && r.size() > 20) r = r.subList(r.size() - 20, r.size());
        if (!m.trades.isEmpty()) s.lastSeq = m.trades.getLast().seq;
        return r;
    }

    /** "1m" / "5m" / "1h" / "1d" / "1w" / "1M" or seconds ("60") -> seconds. */
    static long seconds(String interval) {
        if (interval == null || interval.isEmpty()) return 60;
        try {
            return Long.parseLong(interval);
        } catch (NumberFormatException ignored) {
        }
        char unit = interval.charAt(interval.length() - 1);
        long n;
        try {
            n = Long.parseLong(interval.substring(0, interval.length() - 1));
        } catch (NumberFormatException e) {
            return 60;
        }
        switch (unit) {
            case 'm': return n * 60;
            case 'h': return n * 3600;
            case 'd': return n * 86400;
            case 'w': return n * 604800;
            case 'M': return n * 2592000;
            default: return n;
        }
    }

    // ------------------------------------------------------------------ pushes

    private void tick() {
        try {
            synchronized (st) {
                for (Conn c : conns) {
                    if (c.trade) continue;
                    for (Sub s : c.subs) c.send(frame(c, s, false));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Does subscription s show market m? */
    private boolean shows(Conn c, Sub s, State.Market m) {
        if (c.trade) return false;
        String topic = s.topic == null ? "" : s.topic;
        if (!c.gs) {
            for (String k : (s.symbol == null ? "" : s.symbol).split(",")) if (k.trim().equalsIgnoreCase(m.key())) return true;
            return false;
        }
        String[] t = topic.split("\\.");
        if (!m.exchangeId.equals(st.exchangeOfAbb(t[0]))) return false;
        return (s.api != null && s.api.toLowerCase(Locale.ROOT).endsWith("market")) || (t.length > 1 && t[1].equalsIgnoreCase(m.symbolId));
    }

    @Override
    public void onMarket(State.Market m) {
        for (Conn c : conns) for (Sub s : c.subs) if (shows(c, s, m)) c.send(frame(c, s, false));
    }

    @Override
    public void onOrder(State.Order o) {
        for (Conn c : conns) {
            if (!c.trade) continue;
            for (Sub s : c.subs) {
                if (c.user(s) != o.user) continue;
                if (c.gs && "user.order".equalsIgnoreCase(s.api)) {
                    c.send(obj("api", s.api, "topic", s.topic, "type", 0, "content", TradeRoutes.row(st, o, true).toString()));
                } else if (!c.gs && s.topic != null && s.topic.contains("order") && o.family.equals("bh")) {
                    c.send(obj("topic", s.topic, "symbol", s.symbol, "f", false, "data", Json.arr(TradeRoutes.bhOrder(o))));
                }
            }
        }
    }

    @Override
    public void onBalance(State.User u, String family) {
        for (Conn c : conns) {
            if (!c.trade) continue;
            for (Sub s : c.subs) {
                if (c.user(s) != u) continue;
                if (c.gs && "user.marginsafe".equalsIgnoreCase(s.api) && family.equals("margin")) {
                    c.send(frame(c, s, false));
                } else if (c.gs && "user.pdexgpposi".equalsIgnoreCase(s.api) && (family.equals("gsbb") || family.equals("cmb"))) {
                    for (String t : new ArrayList<>(st.bals(u, family).keySet())) {
                        c.send(obj("api", s.api, "topic", s.topic, "type", 0, "content", AssetRoutes.position(st, u, family, t).toString()));
                    }
                } else if (!c.gs && s.topic != null && s.topic.contains("balance")
                        && Objects.equals(family, s.topic.startsWith("option") ? "option" : s.topic.startsWith("futures") ? "futures" : "bh")) {
                    c.send(frame(c, s, false));
                }
            }
        }
    }
}
