// Stand-in for Realm's io.realm.Realm (Realm's engine is Android-only native code, see
// dependencies.md A.3): one in-memory store per process, shared by every instance, that keeps
// the stored objects of each class in insertion order. Like Realm it replaces an object by the
// field annotated @PrimaryKey, copies the objects it links with it, allows writes only inside a
// write transaction (one at a time; cancelTransaction restores the store), clears the links to a
// deleted object, and confines an instance to the thread that opened it: getDefaultInstance on a
// thread hands out the same instance until it has been closed as often as it was got.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Unlike Realm, nothing outlives the process, and where() filters a list of the stored objects
 * copied when it is called, so objects stored or deleted afterwards do not change a query's
 * results the way they change Realm's live RealmResults.
 */
public class Realm implements Closeable {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static long storedSchemaVersion = -1;
    private static final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    /**
     * Every stored object with its field values as the running write transaction found them.
     */
    private static Map<RealmObject, Object[]> beforeTransaction;
    private static final ThreadLocal<Realm> threadInstance = new ThreadLocal<>();

    private final Thread thread = Thread.currentThread();
    private int openCount = 1;

    private Realm() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            checkInit();
            configuration = defaultConfiguration;
        }
        Realm realm = threadInstance.get();
        if (realm != null) {
            realm.openCount++;
            return realm;
        }
        migrateIfNeeded(configuration);
        realm = new Realm();
        threadInstance.set(realm);
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        // where() on a class that was never stored finds nothing here, since table() makes an
        // empty list for any class, whereas Realm throws IllegalArgumentException for a class
        // outside its schema.
        return new RealmQuery<>(this, clazz, rows(clazz));
    }

    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copyToRealm(object, true);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copyToRealm(object, false);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        checkInTransaction();
        remove(rows(clazz));
    }

    public void beginTransaction() {
        checkOpen();
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        Map<RealmObject, Object[]> before = new LinkedHashMap<>();
        synchronized (tables) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    before.put(object, values(object));
                }
            }
        }
        beforeTransaction = before;
    }

    public void commitTransaction() {
        checkOpen();
        checkInTransaction();
        beforeTransaction = null;
        writeLock.unlock();
    }

    public void cancelTransaction() {
        checkOpen();
        checkInTransaction();
        rollback();
    }

    /**
     * An exception thrown by the transaction cancels it and is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (writeLock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    /**
     * Closing the last reference on this thread cancels a write transaction left open.
     */
    @Override
    public void close() {
        checkThread();
        if (openCount > 0 && --openCount == 0) {
            threadInstance.remove();
            if (writeLock.isHeldByCurrentThread()) {
                rollback();
            }
        }
    }

    public boolean isClosed() {
        checkThread();
        return openCount == 0;
    }

    void checkOpen() {
        checkThread();
        if (openCount == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    static synchronized void checkInit() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before using Realm.");
        }
    }

    static void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static void rollback() {
        synchronized (tables) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    object.managed = false;
                }
                table.clear();
            }
            for (Map.Entry<RealmObject, Object[]> entry : beforeTransaction.entrySet()) {
                RealmObject object = entry.getKey();
                List<Field> fields = fields(object.getClass());
                for (int i = 0; i < fields.size(); i++) {
                    Object value = entry.getValue()[i];
                    set(fields.get(i), object, value instanceof RealmList ? copyList((RealmList<?>) value) : value);
                }
                object.managed = true;
                table(object.getClass()).add(object);
            }
        }
        beforeTransaction = null;
        writeLock.unlock();
    }

    /**
     * The store starts at the version of the first configuration opened; a later one with a
     * higher version runs its migration (or, without one, empties the store if it may).
     */
    private static void migrateIfNeeded(RealmConfiguration configuration) {
        writeLock.lock();
        try {
            if (storedSchemaVersion < 0) {
                storedSchemaVersion = configuration.schemaVersion;
            }
            if (configuration.schemaVersion < storedSchemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                        + " is less than last set version " + storedSchemaVersion + ".");
            }
            // Only the version numbers are compared here, so changed fields under an unchanged
            // version pass unnoticed, while Realm compares the schema itself and throws
            // RealmMigrationNeededException when it differs and no migration is given.
            if (configuration.schemaVersion > storedSchemaVersion) {
                if (configuration.migration != null) {
                    // The DynamicRealm passed here can only delete all objects, while Realm's
                    // gives the migration the schema and the stored objects to change.
                    configuration.migration.migrate(new DynamicRealm(), storedSchemaVersion, configuration.schemaVersion);
                } else if (configuration.deleteRealmIfMigrationNeeded) {
                    deleteAllObjects();
                }
                storedSchemaVersion = configuration.schemaVersion;
            }
        } finally {
            writeLock.unlock();
        }
    }

    static void deleteAllObjects() {
        checkInTransaction();
        synchronized (tables) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    object.managed = false;
                }
                table.clear();
            }
        }
    }

    /**
     * Like Realm, a link to a deleted object becomes null and a list drops it.
     */
    static void remove(Collection<? extends RealmObject> objects) {
        Set<RealmObject> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
        deleted.addAll(objects);
        synchronized (tables) {
            for (List<RealmObject> table : tables.values()) {
                table.removeIf(deleted::contains);
                for (RealmObject object : table) {
                    for (Field field : fields(object.getClass())) {
                        Object value = get(field, object);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(deleted::contains);
                        } else if (value != null && deleted.contains(value)) {
                            set(field, object, null);
                        }
                    }
                }
            }
        }
        for (RealmObject object : deleted) {
            object.managed = false;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> List<E> rows(Class<E> clazz) {
        synchronized (tables) {
            return new ArrayList<>((List<E>) table(clazz));
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private <E extends RealmObject> E copyToRealm(E object, boolean update) {
        checkOpen();
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (update && primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " does not have a primary key.");
        }
        return copy(object, update, new IdentityHashMap<>());
    }

    /**
     * Copies an object that is not stored yet, with the objects it links, into the store and
     * returns the stored copy; with update, a stored object with the same primary key takes the
     * new values instead. A list that is null is stored empty.
     */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object, boolean update, Map<Object, Object> copies) {
        if (object.managed) {
            return object;
        }
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        Class<? extends RealmObject> clazz = object.getClass();
        Field key = primaryKey(clazz);
        RealmObject stored = null;
        if (key != null) {
            Object id = get(key, object);
            synchronized (tables) {
                for (RealmObject candidate : table(clazz)) {
                    if (Objects.equals(get(key, candidate), id)) {
                        stored = candidate;
                    }
                }
            }
            if (stored != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + id);
            }
        }
        RealmObject target = stored;
        if (target == null) {
            try {
                target = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(clazz.getName() + " needs a public no-argument constructor", e);
            }
        }
        copies.put(object, target);
        for (Field field : fields(clazz)) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, update, copies);
            } else if (value instanceof RealmList || (value == null && field.getType() == RealmList.class)) {
                RealmList<Object> list = new RealmList<>();
                if (value != null) {
                    for (Object item : (RealmList<?>) value) {
                        list.add(item instanceof RealmObject ? copy((RealmObject) item, update, copies) : item);
                    }
                }
                value = list;
            }
            set(field, target, value);
        }
        if (stored == null) {
            synchronized (tables) {
                table(clazz).add(target);
            }
            target.managed = true;
        }
        return (E) target;
    }

    private static Object[] values(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = get(fields.get(i), object);
            values[i] = value instanceof RealmList ? copyList((RealmList<?>) value) : value;
        }
        return values;
    }

    private static RealmList<Object> copyList(RealmList<?> list) {
        RealmList<Object> copy = new RealmList<>();
        copy.addAll(list);
        return copy;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<>();

    /**
     * The stored fields: those of the class and its superclasses below RealmObject, without the
     * static and transient ones.
     */
    private static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = fieldsByClass.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            fieldsByClass.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
