// Stand-in for Realm's io.realm.RealmObject (Realm's engine is Android-only native code): base of
// the stored classes. An object is managed while the in-memory store of the Realm stand-in holds
// it; queries hand out those stored objects themselves, so setters on them change the store.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {

    boolean managed;

    public final void deleteFromRealm() {
        if (!managed) {
            throw new IllegalStateException("Only objects stored in Realm can be deleted from it");
        }
        Realm.checkInTransaction();
        Realm.remove(Collections.singletonList(this));
    }
}
