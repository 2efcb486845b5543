/*
 * Models one node of the shop category tree as decoded from JSON. Depending on is_final, a node
 * carries either its subcategories or its products, together with display text, images and the
 * numbers that place it in the tree. The full constructor sets every field; the no-argument one
 * leaves them at defaults for a decoder to fill.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A shop category (Gson). A final category holds products in category_product; the others hold
 * subcategories in child_categories.
 */
public class Category implements Serializable {

    private String id;
    private List<Category> child_categories;
    private List<Product> category_product;
    private String image;
    private String image_mobile;
    private boolean is_final;
    private String name;
    private String description;
    /**
     * lft, rght, tree_id and level place the node in the tree as the server sends them. No getter
     * here exposes them.
     */
    private int lft;
    private int rght;
    private int tree_id;
    private int level;
    private int order;
    private int platform;
    /**
     * Integer rather than int, so a missing parent stays null instead of reading as 0.
     */
    private Integer parent;
    private String created;
    private String modified;

    public Category() {
    }

    /**
     * Arguments follow the field order. The lists are stored by reference, so later changes the
     * caller makes to them also show in this category.
     */
    public Category(String id, List<Category> child_categories, List<Product> category_product,
                    String image, String image_mobile, boolean is_final, String name,
                    String description, int lft, int rght, int tree_id, int level, int order,
                    int platform, Integer parent, String created, String modified) {
        this.id = id;
        this.child_categories = child_categories;
        this.category_product = category_product;
        this.image = image;
        this.image_mobile = image_mobile;
        this.is_final = is_final;
        this.name = name;
        this.description = description;
        this.lft = lft;
        this.rght = rght;
        this.tree_id = tree_id;
        this.level = level;
        this.order = order;
        this.platform = platform;
        this.parent = parent;
        this.created = created;
        this.modified = modified;
    }

    public String getId() {
        return id;
    }

    public List<Category> getChild_categories() {
        return child_categories;
    }

    public List<Product> getCategory_product() {
        return category_product;
    }

    public String getImage() {
        return image;
    }

    public boolean is_final() {
        return is_final;
    }

    /**
     * The only setter besides the constructor. Flipping is_final changes whether callers should
     * read category_product or child_categories.
     */
    public void setIs_final(boolean is_final) {
        this.is_final = is_final;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
