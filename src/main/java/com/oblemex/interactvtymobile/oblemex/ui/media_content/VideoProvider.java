package com.oblemex.interactvtymobile.oblemex.ui.media_content;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the Cast media description of a content.
 */
public class VideoProvider {

    /**
     * Custom data key holding the content id; the detail screen matches interactivities to the
     * item on the receiver with it.
     */
    public static final String KEY_CONTENT_ID = "contentId";

    private VideoProvider() {
    }

    /**
     * duration is in seconds (0 when unknown). The small image goes first and the big one second,
     * as Cast UIs pick them by index.
     */
    public static MediaInfo buildMediaInfo(int contentId, String title, String subTitle, String studio,
                                           int duration, String url, String mimeType, String imgUrl,
                                           String bigImageUrl, List<MediaTrack> tracks) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_STUDIO, studio);
        if (!TextUtils.isEmpty(imgUrl)) {
            movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
        }
        if (!TextUtils.isEmpty(bigImageUrl)) {
            movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
        }

        JSONObject customData = new JSONObject();
        try {
            customData.put(KEY_CONTENT_ID, contentId);
        } catch (JSONException e) {
            Utils.log("buildMediaInfo customData", e);
        }

        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(movieMetadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration * 1000L)
                .setCustomData(customData)
                .build();
    }
}
