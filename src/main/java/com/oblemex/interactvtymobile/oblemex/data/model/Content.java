/*
 * Holds one content as decoded from JSON: its media URLs, flags, purchase data, viewing data,
 * nested resources, related items and products. Every field except is_favorite is read-only, so
 * toggling a favourite is the one change made in place on the object.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A content with its resources and interactivities (Gson). is_favorite is 0 when the content is
 * not a favourite, else the id of the favourite record. createdAt is an ISO date.
 */
public class Content implements Serializable {

    private int id;
    private String name;
    private String description;
    private String image;
    private String alternative_image;
    private String background;
    private String trailer;
    private String static_url;
    private String createdAt;
    private String hashtag;
    private int duration;
    private boolean is_premium;
    private boolean is_paid;
    private InAppPurchase inapppurchase;
    /**
     * Kept as an int so a single value says both whether the content is a favourite and which
     * favourite record to address.
     */
    private int is_favorite;
    private SecondView second_view;
    private List<ContentResource> content_resources;
    /**
     * Reuses the ContentCategory type, so each related entry may be either a category or a
     * content.
     */
    private List<ContentCategory> related_contents;
    private List<Product> content_products;

    public Content() {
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

    public String getAlternative_image() {
        return alternative_image;
    }

    public String getBackground() {
        return background;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getStatic_url() {
        return static_url;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getHashtag() {
        return hashtag;
    }

    public int getDuration() {
        return duration;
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

    /**
     * Returns the favourite record id, not a boolean, despite the "is" prefix. Test it with != 0.
     */
    public int isIs_favorite() {
        return is_favorite;
    }

    /**
     * After removing a favourite, set this to 0; after adding one, set it to the new record's id,
     * so later calls address the right record.
     */
    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public SecondView getSecond_view() {
        return second_view;
    }

    public List<ContentResource> getContent_resources() {
        return content_resources;
    }

    public List<ContentCategory> getRelated_contents() {
        return related_contents;
    }

    public List<Product> getContent_products() {
        return content_products;
    }
}
