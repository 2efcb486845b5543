/*
 * Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast framework).
 * Why: the real framework needs Google Play services (CastContext will not start without them)
 * and a Chromecast device on the network; neither exists on this machine. Only the members the
 * app calls are present. A session is opened with SessionManager.startSession() (stand-in only).
 */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the current Cast session and tells the registered listeners about its changes.
 * Stand-in addition: {@link #startSession()} opens a session as a user picking a receiver in the
 * Cast dialog would (there is no dialog and no device here).
 */
public class SessionManager {

    private static final class Entry {
        final SessionManagerListener<? extends Session> listener;
        final Class<? extends Session> sessionClass;

        Entry(SessionManagerListener<? extends Session> listener, Class<? extends Session> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }
    }

    private final List<Entry> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager() {
    }

    /** The connected (or connecting) Cast session, or null. */
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new IllegalArgumentException("SessionManagerListener can't be null");
        }
        if (sessionClass == null) {
            throw new IllegalArgumentException("SessionClass can't be null");
        }
        listeners.add(new Entry(listener, sessionClass));
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Entry e = listeners.get(i);
            if (e.listener == listener && e.sessionClass == sessionClass) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Stand-in only: opens a session with the (simulated) receiver, calling onSessionStarting and
     * then onSessionStarted on the listeners. When a session is already open it is returned as is.
     */
    public CastSession startSession() {
        if (currentSession != null) {
            return currentSession;
        }
        CastSession session = new CastSession(UUID.randomUUID().toString());
        session.setConnecting();
        currentSession = session;
        for (Entry e : snapshot(session)) {
            cast(e).onSessionStarting(session);
        }
        session.setConnected();
        for (Entry e : snapshot(session)) {
            cast(e).onSessionStarted(session, session.getSessionId());
        }
        return session;
    }

    /** Ends the current session, calling onSessionEnding and then onSessionEnded (error 0). */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (Entry e : snapshot(session)) {
            cast(e).onSessionEnding(session);
        }
        if (stopCasting && session.getRemoteMediaClient() != null) {
            session.getRemoteMediaClient().stop();
        }
        session.setDisconnected();
        currentSession = null;
        for (Entry e : snapshot(session)) {
            cast(e).onSessionEnded(session, 0);
        }
    }

    /** Copy of the listeners for this session's class, so a callback may add or remove some. */
    private List<Entry> snapshot(Session session) {
        List<Entry> copy = new ArrayList<>();
        for (Entry e : listeners) {
            if (e.sessionClass.isInstance(session)) {
                copy.add(e);
            }
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static SessionManagerListener<Session> cast(Entry e) {
        return (SessionManagerListener<Session>) e.listener;
    }
}
