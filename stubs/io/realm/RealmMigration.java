// Stand-in for Realm's io.realm.RealmMigration (Realm's engine is Android-only native code):
// called by the Realm stand-in when a configuration raises the schema version of the store.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
