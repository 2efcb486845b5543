package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of a content category list: {"results": [ContentCategory]}.
 */
public class ContentResult implements Serializable {

    private List<ContentCategory> results;

    public ContentResult() {
    }

    public List<ContentCategory> getResults() {
        return results;
    }
}
