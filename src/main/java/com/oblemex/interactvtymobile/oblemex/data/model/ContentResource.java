package com.oblemex.interactvtymobile.oblemex.data.model;

import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import java.io.Serializable;
import java.util.List;

/**
 * A resource of a content (Gson). type: DIR, DEE, VID, CAR, A2C, BUY, A2B, TST or PLN. plain and
 * test are the ids of the plain text or test it opens; remote_product is an Api2Cart product,
 * product the app's product.
 */
public class ContentResource implements Serializable {

    private int id;
    private String type;
    private String name;
    private String description;
    private boolean is_initial;
    private ResourceFile file;
    private String direct_url;
    private String url_app_web;
    private int plain;
    private int test;
    private ProductApi2Cart remote_product;
    private Product product;
    private List<InteractivityContent> resource_interactivity;

    public ContentResource() {
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean is_initial() {
        return is_initial;
    }

    public ResourceFile getFile() {
        return file;
    }

    public String getDirect_url() {
        return direct_url;
    }

    public String getUrl_app_web() {
        return url_app_web;
    }

    public int getPlain() {
        return plain;
    }

    public int getTest() {
        return test;
    }

    public ProductApi2Cart getRemote_product() {
        return remote_product;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public List<InteractivityContent> getResource_interactivity() {
        return resource_interactivity;
    }
}
