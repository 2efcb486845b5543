/*
 * Stand-in for com.google.android.gms.cast.MediaStatus (Google Cast framework).
 * Why: the real framework needs Google Play services and a Chromecast device, neither of which
 * exists on this machine. Only the members the app calls are present.
 */
package com.google.android.gms.cast;

/** A snapshot of the receiver's player: its state, queue size, item and position. */
public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int REPEAT_MODE_REPEAT_OFF = 0;
    public static final int REPEAT_MODE_REPEAT_ALL = 1;
    public static final int REPEAT_MODE_REPEAT_SINGLE = 2;
    public static final int REPEAT_MODE_REPEAT_ALL_AND_SHUFFLE = 3;

    private final int playerState;
    private final int queueItemCount;
    private final MediaInfo mediaInfo;
    private final long streamPosition;

    /** Made by the stand-in RemoteMediaClient (another package, hence public); apps only read it. */
    public MediaStatus(int playerState, int queueItemCount, MediaInfo mediaInfo, long streamPosition) {
        this.playerState = playerState;
        this.queueItemCount = queueItemCount;
        this.mediaInfo = mediaInfo;
        this.streamPosition = streamPosition;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getQueueItemCount() {
        return queueItemCount;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** Milliseconds. */
    public long getStreamPosition() {
        return streamPosition;
    }
}
