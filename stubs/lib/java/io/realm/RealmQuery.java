package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Realm's query (see io.realm.Realm): field equality and an ascending sort on the rows of
 * one class. The async finds return at once and run on the asking thread's looper.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> equals = new LinkedHashMap<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        equals.put(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        equals.put(field, value);
        return this;
    }

    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    private List<E> run() {
        List<E> rows = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            boolean match = true;
            for (Map.Entry<String, Object> e : equals.entrySet()) {
                match &= Objects.equals(Realm.value(row, e.getKey()), e.getValue());
            }
            if (match) {
                rows.add(row);
            }
        }
        if (sortField != null) {
            rows.sort(Comparator.comparing(row -> (Comparable) Realm.value(row, sortField)));
        }
        return rows;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, run(), true);
    }

    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = new RealmResults<>(realm, clazz, new ArrayList<>(), false);
        new Handler(Looper.myLooper()).post(() -> results.deliver(run()));
        return results;
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The row found, or an invalid object of the class when none matches; loaded on the looper. */
    public E findFirstAsync() {
        List<E> rows = run();
        E row = rows.isEmpty() ? Realm.newObject(clazz) : rows.get(0);
        row.valid = !rows.isEmpty();
        row.loaded = false;
        new Handler(Looper.myLooper()).post(row::notifyLoaded);
        return row;
    }
}
