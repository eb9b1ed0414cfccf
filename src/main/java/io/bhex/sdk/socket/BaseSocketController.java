package io.bhex.sdk.socket;

/**
 * What every socket client offers: its state, sending a frame (which connects when closed) and
 * release.
 */
public abstract class BaseSocketController {

    public abstract boolean isOpen();

    public abstract boolean isConnecting();

    public abstract void SendMessageWebSocket(String message);

    public abstract void release();
}
