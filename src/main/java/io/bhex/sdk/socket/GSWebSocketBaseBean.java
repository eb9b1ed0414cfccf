package io.bhex.sdk.socket;

import io.bhex.baselib.network.response.GSResponse;

/**
 * One frame of a GS socket, in both directions. Requests carry id, type, api and topic; pushes
 * carry api, topic and their payload (content, or fields of a subclass). Heartbeats use ping/pong.
 * Gson writes primitives always and leaves out null strings.
 */
public class GSWebSocketBaseBean extends GSResponse {
    /**
     * Call id given by the controller. Primitive on purpose: frames without an id read as 0.
     */
    public long id;
    /**
     * 0 subscribe, 1 unsubscribe, 2 one-shot request.
     */
    public int type;
    public String api;
    public String topic;
    public String ping;
    public String pong;
    /**
     * Payload as JSON text (user.* pushes) or Base64 gzip (getKlineGz replies).
     */
    public String content;

    public String getContent() {
        return content;
    }
}
