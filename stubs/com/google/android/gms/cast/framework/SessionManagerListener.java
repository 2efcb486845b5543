/*
 * Stand-in for com.google.android.gms.cast.framework.SessionManagerListener (Google Cast framework).
 * Why: the real framework needs Google Play services (CastContext will not start without them)
 * and a Chromecast device on the network; neither exists on this machine. Only the members the
 * app calls are present. A session is opened with SessionManager.startSession() (stand-in only).
 */
package com.google.android.gms.cast.framework;

/** Session lifecycle callbacks, run on the thread that changes the session (the main thread). */
public interface SessionManagerListener<T extends Session> {
    void onSessionStarting(T session);

    void onSessionStarted(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
