/*
 * Stand-in for com.google.android.gms.cast.framework.Session (Google Cast framework).
 * Why: the real framework needs Google Play services (CastContext will not start without them)
 * and a Chromecast device on the network; neither exists on this machine. Only the members the
 * app calls are present. A session is opened with SessionManager.startSession() (stand-in only).
 */
package com.google.android.gms.cast.framework;

/** A connection to a receiver device. */
public abstract class Session {
    private final String sessionId;
    private boolean connected;
    private boolean connecting;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isConnecting() {
        return connecting;
    }

    public final boolean isDisconnected() {
        return !connected && !connecting;
    }

    void setConnecting() {
        connecting = true;
        connected = false;
    }

    void setConnected() {
        connecting = false;
        connected = true;
    }

    void setDisconnected() {
        connecting = false;
        connected = false;
    }
}
