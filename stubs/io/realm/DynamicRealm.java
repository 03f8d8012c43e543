// Stand-in for Realm's io.realm.DynamicRealm (Realm's engine is Android-only native code): the
// in-memory store as a RealmMigration sees it, inside the migration's write transaction.
package io.realm;

public class DynamicRealm {

    DynamicRealm() {
    }

    public void deleteAll() {
        Realm.deleteAllObjects();
    }
}
