/*
 * Wraps a decoded shop category list reply. Its setters let code also build or change one by hand.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the shop category list: {"count", "results": [Category]}.
 */
public class CategorysResult implements Serializable {

    /**
     * count is the number the server reports. The setters do not keep it in step with the size of
     * results.
     */
    private int count;
    private List<Category> results;

    public CategorysResult() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Category> getResults() {
        return results;
    }

    public void setResults(List<Category> results) {
        this.results = results;
    }
}
