/*
 * Stores one verification record as a Realm object: a type string and a flag for whether it
 * passed.
 */
package de.telvador.data.entity;

import io.realm.RealmObject;

public class VerifyEntity extends RealmObject {

    private boolean verify;

    private String type;

    /**
     * A new record starts unverified, and its type stays null until set.
     */
    public VerifyEntity(){
        verify = false;
    }

    public String getType() {
        return type;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public void setType(String type) {
        this.type = type;
    }
}
