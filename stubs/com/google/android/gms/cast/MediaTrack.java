/*
 * Stand-in for com.google.android.gms.cast.MediaTrack (Google Cast framework).
 * Why: the real framework needs Google Play services and a Chromecast device, neither of which
 * exists on this machine. The app only passes lists of tracks through, so only the members
 * needed to describe one are present.
 */
package com.google.android.gms.cast;

/** A text, audio or video track of a media item. */
public final class MediaTrack {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    private final long id;
    private final int type;

    public MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
