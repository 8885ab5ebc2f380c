package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see io.realm.Realm): a list that an async query fills on the
 * looper of the thread that asked, and then tells its listeners.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private boolean loaded;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, Class<E> clazz, List<E> rows, boolean loaded) {
        super(rows);
        this.realm = realm;
        this.clazz = clazz;
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /** Deletes these rows from the store; only inside a transaction. */
    public boolean deleteAllFromRealm() {
        realm.delete(clazz, this);
        clear();
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    void deliver(List<E> rows) {
        addAll(rows);
        loaded = true;
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
