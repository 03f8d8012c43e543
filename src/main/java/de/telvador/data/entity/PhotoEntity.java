package de.telvador.data.entity;

import io.realm.RealmObject;

/**
 * One stored image (id and url). It has no primary key: each owner that links a photo stores its
 * own copy.
 */
public class PhotoEntity extends RealmObject {

    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
