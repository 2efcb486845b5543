/*
 * Stand-in for com.google.android.gms.cast.MediaQueueItem (Google Cast framework).
 * Why: the real framework needs Google Play services and a Chromecast device, neither of which
 * exists on this machine. Only the members the app calls are present.
 */
package com.google.android.gms.cast;

/** One entry of the receiver's queue: a media item and how it is played. */
public class MediaQueueItem {
    private final MediaInfo media;
    private boolean autoplay = true;
    private double startTime = 0;
    private double preloadTime = 0;

    private MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getPreloadTime() {
        return preloadTime;
    }

    public static class Builder {
        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            if (media == null) {
                throw new IllegalArgumentException("media cannot be null");
            }
            item = new MediaQueueItem(media);
        }

        public Builder setAutoplay(boolean autoplay) {
            item.autoplay = autoplay;
            return this;
        }

        /** Seconds from the start of the item. */
        public Builder setStartTime(double startTime) {
            item.startTime = startTime;
            return this;
        }

        /** Seconds before the end of the previous item at which this one is preloaded. */
        public Builder setPreloadTime(double preloadTime) {
            item.preloadTime = preloadTime;
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
