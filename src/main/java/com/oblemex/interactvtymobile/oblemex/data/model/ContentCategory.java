/*
 * Holds one node of the content tree as decoded from JSON, read-only through getters. The same
 * type stands for both categories and contents, so callers check is_final before reading
 * category_content or child_categories.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * An item of the content tree (Gson): a category (is_final) or a content. A category lists its
 * contents in category_content and its subcategories in child_categories.
 */
public class ContentCategory implements Serializable {

    private int id;
    private String name;
    private String description;
    private String image;
    private String image_mobile;
    private String alternative_image;
    private String trailer;
    private boolean is_final;
    private boolean is_premium;
    private boolean is_paid;
    private InAppPurchase inapppurchase;
    /**
     * Both lists hold this same type, so the tree can nest to any depth. Neither is initialised
     * here, so each stays null unless the reply fills it.
     */
    private List<ContentCategory> category_content;
    private List<ContentCategory> child_categories;

    public ContentCategory() {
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

    public String getImage_mobile() {
        return image_mobile;
    }

    public String getAlternative_image() {
        return alternative_image;
    }

    public String getTrailer() {
        return trailer;
    }

    /**
     * Named after the JSON key rather than the bean form isX, like the other boolean getters in
     * this class.
     */
    public boolean is_final() {
        return is_final;
    }

    public boolean is_premium() {
        return is_premium;
    }

    public boolean is_paid() {
        return is_paid;
    }

    public InAppPurchase getInapppurchase() {
        return inapppurchase;
    }

    public List<ContentCategory> getCategory_content() {
        return category_content;
    }

    public List<ContentCategory> getChild_categories() {
        return child_categories;
    }
}
