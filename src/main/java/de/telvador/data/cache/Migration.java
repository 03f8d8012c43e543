package de.telvador.data.cache;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Installed by YesmanApplication with the Realm configuration. Everything kept in Realm is a copy
 * of what the server sent, so a store written with an older schema version is emptied rather than
 * converted; the lists are fetched again on their next load.
 */
public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        if (oldVersion < newVersion) {
            realm.deleteAll();
        }
    }
}
