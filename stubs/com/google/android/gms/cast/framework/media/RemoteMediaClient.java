/*
 * Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast
 * framework).
 * Why: the real client talks to a Chromecast through Google Play services; neither exists on this
 * machine. This one is the receiver itself, in process: it keeps the loaded item, plays and pauses
 * it, and reports the position from the system clock (SystemClock.elapsedRealtime, which
 * Robolectric advances with the main looper's clock). Only the members the app calls are present.
 */
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Controls media playback on the receiver of a CastSession. */
public class RemoteMediaClient {

    /** Status callbacks; each runs on the thread that made the change (the main thread). */
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private MediaQueueItem currentItem;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    /** Position (ms) at the moment positionTakenAt (elapsedRealtime) was read. */
    private long position;
    private long positionTakenAt;

    /** Made by the stand-in CastSession when it connects (another package, hence public). */
    public RemoteMediaClient() {
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Loads one item, replacing the queue, and starts it at playPosition (ms) if autoplay. */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        notifySending();
        queue.clear();
        currentItem = new MediaQueueItem.Builder(mediaInfo).setAutoplay(autoplay).build();
        queue.add(currentItem);
        startItem(autoplay, playPosition);
        notifyLoaded();
    }

    /** Loads a queue and starts the item at startIndex from its own start time. */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        if (items == null || items.length == 0 || startIndex < 0 || startIndex >= items.length) {
            throw new IllegalArgumentException("Invalid queue or start index");
        }
        notifySending();
        queue.clear();
        queue.addAll(Arrays.asList(items));
        currentItem = items[startIndex];
        startItem(currentItem.getAutoplay(), (long) (currentItem.getStartTime() * 1000));
        notifyLoaded();
    }

    public void play() {
        if (currentItem == null || playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            return;
        }
        notifySending();
        position = currentPosition();
        positionTakenAt = SystemClock.elapsedRealtime();
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        notifyStatus();
    }

    public void pause() {
        if (currentItem == null || playerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return;
        }
        notifySending();
        position = currentPosition();
        positionTakenAt = SystemClock.elapsedRealtime();
        playerState = MediaStatus.PLAYER_STATE_PAUSED;
        notifyStatus();
    }

    /** Stops playback and empties the queue; the receiver goes idle. */
    public void stop() {
        notifySending();
        queue.clear();
        currentItem = null;
        position = 0;
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        notifyStatus();
        for (Listener l : new ArrayList<>(listeners)) {
            l.onQueueStatusUpdated();
        }
    }

    public MediaQueueItem getCurrentItem() {
        return currentItem;
    }

    public MediaInfo getMediaInfo() {
        return currentItem != null ? currentItem.getMedia() : null;
    }

    public int getPlayerState() {
        return playerState;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean hasMediaSession() {
        return currentItem != null;
    }

    /** Milliseconds into the current item, as the receiver would estimate it now. */
    public long getApproximateStreamPosition() {
        return currentPosition();
    }

    public MediaStatus getMediaStatus() {
        return new MediaStatus(playerState, queue.size(), getMediaInfo(), currentPosition());
    }

    private void startItem(boolean autoplay, long playPosition) {
        position = Math.max(0, playPosition);
        positionTakenAt = SystemClock.elapsedRealtime();
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
    }

    /** The position moves only while playing, and stops at the item's duration when it is known. */
    private long currentPosition() {
        if (currentItem == null) {
            return 0;
        }
        long pos = position;
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            pos += SystemClock.elapsedRealtime() - positionTakenAt;
        }
        long duration = currentItem.getMedia().getStreamDuration();
        if (duration > 0 && pos > duration) {
            pos = duration;
        }
        return pos;
    }

    private void notifySending() {
        for (Listener l : new ArrayList<>(listeners)) {
            l.onSendingRemoteMediaRequest();
        }
    }

    private void notifyStatus() {
        for (Listener l : new ArrayList<>(listeners)) {
            l.onStatusUpdated();
        }
    }

    private void notifyLoaded() {
        for (Listener l : new ArrayList<>(listeners)) {
            l.onStatusUpdated();
            l.onMetadataUpdated();
            l.onQueueStatusUpdated();
        }
    }
}
