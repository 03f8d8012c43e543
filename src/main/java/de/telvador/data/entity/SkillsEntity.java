package de.telvador.data.entity;

import io.realm.RealmObject;

/**
 * One skill of a stored user. It has no primary key, since the same category appears in many
 * users' skills with different prices.
 */
public class SkillsEntity extends RealmObject {

    private int categoryId;
    private String title;
    private String priceType;
    private boolean enabled;
    private double price;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
