/*
 * Records a playback position as three ints, the content id, the resource id and the second. It is
 * set once through the three-argument constructor, since there are no setters.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Playback position: the second reached in resource "resource" of content "content".
 */
public class SecondView implements Serializable {

    private int content;
    private int resource;
    private int second;

    public SecondView() {
    }

    /**
     * The arguments go in the order content, resource, second. Swapping the two ids still compiles
     * but stores the wrong position.
     */
    public SecondView(int content, int resource, int second) {
        this.content = content;
        this.resource = resource;
        this.second = second;
    }

    public int getContent() {
        return content;
    }

    public int getResource() {
        return resource;
    }

    public int getSecond() {
        return second;
    }
}
