/*
 * Stand-in for com.google.android.gms.common.images.WebImage (Google Play services).
 * Why: the Google Cast framework is not used here (it needs Google Play services and a
 * Chromecast device, neither of which exists on this machine), and this image type comes with
 * it. Only the members the app calls are present.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

/** A web image: its URL and, when known, its size. */
public final class WebImage {
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(Uri url) {
        this(url, 0, 0);
    }

    public WebImage(Uri url, int width, int height) {
        if (url == null) {
            throw new IllegalArgumentException("url cannot be null");
        }
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Uri getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
