package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A device registered to the user's account (Gson): its UID and a readable name.
 */
public class Device implements Serializable {

    private String device_id;
    private String name;

    public Device() {
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getName() {
        return name;
    }
}
