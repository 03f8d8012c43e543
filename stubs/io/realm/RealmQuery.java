// Stand-in for Realm's io.realm.RealmQuery (Realm's engine is Android-only native code): filters
// the stored objects of one class by field name (found by reflection), as Realm's queries do.
package io.realm;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;
    private final List<E> rows;

    RealmQuery(Realm realm, Class<E> type, List<E> rows) {
        this.realm = realm;
        this.type = type;
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    /**
     * Ascending; objects whose field is null come first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName) {
        realm.checkOpen();
        Field field = Realm.field(type, fieldName);
        rows.sort(Comparator.comparing(row -> (Comparable) Realm.get(field, row),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        return this;
    }

    public E findFirst() {
        realm.checkOpen();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, rows);
    }

    public long count() {
        realm.checkOpen();
        return rows.size();
    }

    /**
     * Like Realm, a value of another type than the field's (a String for a long id) is an error,
     * not a query that finds nothing.
     */
    private RealmQuery<E> filter(String fieldName, Object value) {
        realm.checkOpen();
        Field field = Realm.field(type, fieldName);
        Class<?> fieldType = field.getType();
        boolean numeric = fieldType.isPrimitive() ? fieldType != boolean.class
                : Number.class.isAssignableFrom(fieldType);
        boolean matches = value instanceof Number ? numeric
                : value instanceof Boolean ? fieldType == boolean.class || fieldType == Boolean.class
                : fieldType == String.class;
        if (!matches) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + type.getSimpleName()
                    + " is " + fieldType.getSimpleName() + ", not " + value.getClass().getSimpleName());
        }
        rows.removeIf(row -> !same(Realm.get(field, row), value));
        return this;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            Number a = (Number) stored;
            Number b = (Number) value;
            return stored instanceof Double || stored instanceof Float
                    ? a.doubleValue() == b.doubleValue() : a.longValue() == b.longValue();
        }
        return Objects.equals(stored, value);
    }
}
