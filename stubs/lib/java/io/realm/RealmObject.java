package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's model base class (see io.realm.Realm). An object is valid until it is deleted
 * from the store, or when an async findFirst found nothing; it is loaded once the query has run.
 */
public abstract class RealmObject {
    transient boolean loaded = true;
    transient boolean valid = true;
    private final transient List<RealmChangeListener> listeners = new ArrayList<>();

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isValid() {
        return valid;
    }

    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        listeners.add(listener);
    }

    public final void removeAllChangeListeners() {
        listeners.clear();
    }

    @SuppressWarnings("unchecked")
    final void notifyLoaded() {
        loaded = true;
        for (RealmChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
