package de.telvador.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An education entry of a stored user, kept once per id. Dates are stored as given.
 */
public class EducateEntity extends RealmObject {

    /**
     * Realm rejects a plain insert with an id that is already stored; updating an existing
     * education entry needs an insert-or-update write.
     */
    @PrimaryKey
    private int id;

    private String name;
    private String degree;
    /**
     * Nothing here checks that dateFrom comes before dateTo, and either may still be 0 when it was
     * never set.
     */
    private long dateFrom;
    private long dateTo;
    private String description;
    private boolean validated;
    /**
     * Null until set; readers of an object built but not yet filled must allow for a null list.
     */
    private RealmList<PhotoEntity> photos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public RealmList<PhotoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(RealmList<PhotoEntity> photos) {
        this.photos = photos;
    }
}
