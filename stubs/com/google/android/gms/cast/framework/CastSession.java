/*
 * Stand-in for com.google.android.gms.cast.framework.CastSession (Google Cast framework).
 * Why: the real framework needs Google Play services (CastContext will not start without them)
 * and a Chromecast device on the network; neither exists on this machine. Only the members the
 * app calls are present. A session is opened with SessionManager.startSession() (stand-in only).
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * A session with a Cast receiver. While it is connected it offers a RemoteMediaClient, which
 * here is an in-process receiver that plays, pauses and reports its item and position.
 */
public class CastSession extends Session {
    private RemoteMediaClient remoteMediaClient;
    private double volume = 1.0;

    CastSession(String sessionId) {
        super(sessionId);
    }

    /** Null while the session is not connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }

    /** Receiver volume, 0.0 to 1.0. */
    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = Math.max(0.0, Math.min(1.0, volume));
    }

    @Override
    void setConnected() {
        super.setConnected();
        if (remoteMediaClient == null) {
            remoteMediaClient = new RemoteMediaClient();
        }
    }
}
