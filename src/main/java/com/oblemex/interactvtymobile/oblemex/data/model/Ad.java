package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * An ad of a content (Gson). type: PRE, MID or POS; an external ad is served from external_ads_url.
 */
public class Ad implements Serializable {

    private String type;
    private boolean external;
    private String external_ads_url;
    // Own (non-external) ads: the video to play, and for MID ads the content second it plays at
    private ResourceFile file;
    private int second;

    public Ad() {
    }

    public String getType() {
        return type;
    }

    public boolean getExternal() {
        return external;
    }

    public String getExternal_ads_url() {
        return external_ads_url;
    }

    public ResourceFile getFile() {
        return file;
    }

    public int getSecond() {
        return second;
    }
}
