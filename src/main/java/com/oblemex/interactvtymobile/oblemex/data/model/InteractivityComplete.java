/*
 * Carries one interactivity's id, name and connection type, plus its recognition message, type and
 * URL and a push URL. It has getters only, so its fields are filled from outside, by reflection
 * such as Gson's.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * An interactivity as the interactivities endpoint gives it (Gson). connect is "ACR" or "PUS".
 */
public class InteractivityComplete implements Serializable {

    private int id;
    private String name;
    private String message_reco;
    /**
     * This value is text, so compare it with equals rather than ==.
     */
    private String connect;
    private String type_reco;
    private String url_reco;
    private String url_push;

    public InteractivityComplete() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage_reco() {
        return message_reco;
    }

    public String getConnect() {
        return connect;
    }

    public String getType_reco() {
        return type_reco;
    }

    public String getUrl_reco() {
        return url_reco;
    }

    public String getUrl_push() {
        return url_push;
    }
}
