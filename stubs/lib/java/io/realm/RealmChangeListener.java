package io.realm;

/**
 * Stand-in for Realm's change listener (see io.realm.Realm): told when an async query's result has
 * loaded.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
