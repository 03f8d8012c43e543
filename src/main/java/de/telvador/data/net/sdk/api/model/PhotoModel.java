package de.telvador.data.net.sdk.api.model;

/**
 * A photo picked for an education or certificate entry: its server id once uploaded, and its url
 * or local path. An entry with id 0 and no url is the "add a photo" slot.
 */
public class PhotoModel {

    private int id;
    private String url;

    public PhotoModel() {
    }

    public PhotoModel(int id, String url) {
        this.id = id;
        this.url = url;
    }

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
