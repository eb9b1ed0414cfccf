package io.bhex.sdk.socket;

/**
 * One frame of a BH socket, in both directions. Requests (the quote *SocketRequest beans extend
 * this) carry topic, event and symbol; pushes carry topic, symbol, event and their data; heartbeats
 * carry only ping or pong. Gson leaves null fields out.
 */
public class WebSocketBaseBean {
    public String ping;
    public String pong;
    public String topic;
    /**
     * "sub" keeps a stream, "req" asks once, "cancel" ends a stream.
     */
    public String event;
    public String symbol;

    /**
     * Name of the subscription slot in BHNetWorkController; a new request under the same name
     * replaces the old one. By default the topic.
     */
    public String subKey() {
        return topic;
    }
}
