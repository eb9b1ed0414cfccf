package io.bhex.sdk.account;

/**
 * EventBus event posted when the server says the session is gone (NO_LOGIN) or the user logs
 * out; screens subscribe to refresh their logged-out state.
 */
public class EventLogin {
}
