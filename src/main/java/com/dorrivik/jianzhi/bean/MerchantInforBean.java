/*
 * Holds a short merchant summary as five string fields (logo, name, category, margin, state) on a
 * BaseBean subclass, with plain accessors and a toString for logging.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 商家信息 json
 */
public class MerchantInforBean extends BaseBean {

    private String logo;
    private String name;
    private String category;
    /**
     * margin and state are free text here; no range or allowed set is enforced, so display code
     * must cope with null or unexpected values.
     */
    private String margin;
    private String state;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Null fields print as null inside the quotes.
        return "MerchantInforBean{" +
                "logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", margin='" + margin + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
