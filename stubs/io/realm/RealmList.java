// Stand-in for Realm's io.realm.RealmList (Realm's engine is Android-only native code): a plain
// list; the Realm stand-in copies its RealmObject elements into the store with their owner.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
