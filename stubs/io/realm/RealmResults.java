// Stand-in for Realm's io.realm.RealmResults (Realm's engine is Android-only native code): the
// stored objects a RealmQuery found, in store order.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        Realm.checkInTransaction();
        Realm.remove(rows);
        boolean deleted = !rows.isEmpty();
        rows.clear();
        return deleted;
    }
}
