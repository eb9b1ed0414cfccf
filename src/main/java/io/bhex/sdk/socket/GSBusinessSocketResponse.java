package io.bhex.sdk.socket;

/**
 * One registration of GSBusinessWebSocketController: the request sent, the class a reply is
 * parsed into, and who gets it.
 */
public class GSBusinessSocketResponse<T> {
    public GSWebSocketBaseBean socketBaseBean;
    public Class<T> responseClass;
    public SocketResponseHandler<T> handler;
}
