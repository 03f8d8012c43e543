/*
 * Realm model of a certificate: plain fields with matching getters and setters and nothing
 * computed, with photos linking to PhotoEntity rows.
 */
package de.telvador.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A certificate of a stored user, kept once per id.
 */
public class CertificateEntity extends RealmObject {

    /**
     * Realm rejects a plain insert of a second object with an existing id; writes that should
     * replace a stored certificate must go through an insert-or-update call.
     */
    @PrimaryKey
    private int id;

    /**
     * A second identifier kept beside the primary key id; nothing here relates the two.
     */
    private int certificateId;
    private String number;
    private String title;
    /**
     * Stored as a bare long; no unit or conversion is applied here.
     */
    private long certificateDate;
    private boolean validated;
    /**
     * Null until set, so readers of a freshly created object must allow for a null list.
     */
    private RealmList<PhotoEntity> photos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(int certificateId) {
        this.certificateId = certificateId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCertificateDate() {
        return certificateDate;
    }

    public void setCertificateDate(long certificateDate) {
        this.certificateDate = certificateDate;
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
