package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Realm database (io.realm), whose native library does not load on the JVM: one
 * in-memory store for the process, a list of rows per model class. A transaction works on a copy of the
 * lists and puts it in place when it ends without an exception, so its writes are kept or dropped
 * together; the async one runs on a writer thread and reports on the asking thread's looper. Queries
 * compare public fields by name.
 */
public class Realm implements Closeable {
    private static final Object lock = new Object();
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    private static Map<Class<?>, List<RealmObject>> committed = new HashMap<>();

    /** The lists being written, inside a transaction; null outside one. */
    private Map<Class<?>, List<RealmObject>> writing;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (lock) {
            Realm realm = new Realm();
            realm.writing = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : committed.entrySet()) {
                realm.writing.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            transaction.execute(realm);
            committed = realm.writing;
        }
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Handler handler = new Handler(Looper.myLooper());
        writer.execute(() -> {
            try {
                executeTransaction(transaction);
                handler.post(onSuccess::onSuccess);
            } catch (RuntimeException e) {
                handler.post(() -> onError.onError(e));
            }
        });
    }

    /** Adds the object, or replaces the row of its class with the same @PrimaryKey value. */
    public void insertOrUpdate(RealmObject object) {
        List<RealmObject> rows = writable(object.getClass());
        Field key = primaryKey(object.getClass());
        for (int i = 0; key != null && i < rows.size(); i++) {
            if (Objects.equals(value(rows.get(i), key.getName()), value(object, key.getName()))) {
                rows.set(i, object).valid = false;
                return;
            }
        }
        rows.add(object);
    }

    void delete(Class<?> clazz, List<? extends RealmObject> objects) {
        List<RealmObject> rows = writable(clazz);
        for (RealmObject object : objects) {
            rows.remove(object);
            object.valid = false;
        }
    }

    private List<RealmObject> writable(Class<?> clazz) {
        if (writing == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        return writing.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        synchronized (lock) {
            Map<Class<?>, List<RealmObject>> tables = writing != null ? writing : committed;
            return new ArrayList<>((List<E>) tables.getOrDefault(clazz, new ArrayList<>()));
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object value(Object row, String field) {
        try {
            return row.getClass().getField(field).get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: '" + field + "'", e);
        }
    }

    static <E> E newObject(Class<E> clazz) {
        try {
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
