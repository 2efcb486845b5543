package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Media file of a resource: its name and the URL of the media.
 */
public class ResourceFile implements Serializable {

    private String name;
    private String media;

    public ResourceFile() {
    }

    public String getName() {
        return name;
    }

    public String getMedia() {
        return media;
    }
}
