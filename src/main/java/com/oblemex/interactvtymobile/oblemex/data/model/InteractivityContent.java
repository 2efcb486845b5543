package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A timed interactivity of a resource (Gson): shown when content "content" reaches "second",
 * for "time" seconds. connect: ADV, ACR, PUS, EMA or GOT; resource_end is the resource it leads to.
 */
public class InteractivityContent implements Serializable {

    private int id;
    private String name;
    private String description;
    private String image;
    private String connect;
    private int content;
    private int second;
    private int time;
    private int resource_end;
    private String type_push;
    private String url_push;
    private String url_reco;

    public InteractivityContent() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getConnect() {
        return connect;
    }

    public int getContent() {
        return content;
    }

    public int getSecond() {
        return second;
    }

    public int getTime() {
        return time;
    }

    public int getResource_end() {
        return resource_end;
    }

    public String getType_push() {
        return type_push;
    }

    public String getUrl_push() {
        return url_push;
    }

    public String getUrl_reco() {
        return url_reco;
    }
}
