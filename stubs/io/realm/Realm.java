package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

// Stands in for the Realm database: an object store in memory that holds the model objects
// themselves, one table per class. Each commit writes it as JSON to the file the configuration
// names in the app's files folder, which the next start reads back.
public class Realm {
    private static final Gson GSON = new Gson();
    private static Context context;
    private static Realm defaultInstance;

    private final RealmConfiguration configuration;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final List<RealmChangeListener> listeners = new ArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        File file = file();
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // Realm asks for a migration when the schema version has changed. This stub
                // instead loads the stored rows as they are, unless deleteRealmIfMigrationNeeded
                // was set, in which case it starts empty.
                if (root.get("version").getAsLong() == configuration.version || !configuration.deleteIfMigrationNeeded) {
                    for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("tables").entrySet()) {
                        Class<?> cls = Class.forName(table.getKey());
                        for (JsonElement row : table.getValue().getAsJsonArray()) {
                            add((RealmObject) GSON.fromJson(row, cls));
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    // Opens the store the configuration names.
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultInstance = new Realm(configuration);
    }

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    // Transactions don't nest on one thread, as in Realm.
    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
    }

    // This stand-in's instance stays open for the process, so a caller's close frees nothing.
    public void close() {
    }

    public void commitTransaction() {
        JsonObject root = new JsonObject();
        JsonObject tablesJson = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            tablesJson.add(table.getKey().getName(), GSON.toJsonTree(table.getValue()));
        }
        root.addProperty("version", configuration.version);
        root.add("tables", tablesJson);
        try (Writer writer = new FileWriter(file())) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            writeLock.unlock();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (RealmChangeListener listener : listeners) {
                listener.onChange(this);
            }
        });
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        // If the transaction throws, Realm cancels it and undoes its changes. Here the changes
        // stay in memory and the write lock stays held.
        transaction.execute(this);
        commitTransaction();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> cls) {
        return new RealmQuery<>((List<E>) table(cls));
    }

    // Stores a copy of the object and returns the copy.
    public <E extends RealmObject> E copyToRealm(E object) {
        // Realm refuses this outside a write transaction and throws on a duplicate primary key.
        // This stub checks for neither and stores the copy anyway.
        return add(copy(object));
    }

    // The stored object with the same primary key takes the object's values, or a copy is stored.
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        E copy = copy(object);
        for (Field key : object.getClass().getDeclaredFields()) {
            if (key.isAnnotationPresent(PrimaryKey.class)) {
                E stored = where((Class<E>) object.getClass()).equalTo(key.getName(), get(copy, key.getName())).findFirst();
                if (stored != null) {
                    try {
                        for (Field field : object.getClass().getDeclaredFields()) {
                            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                                field.setAccessible(true);
                                field.set(stored, field.get(copy));
                            }
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    return stored;
                }
            }
        }
        return add(copy);
    }

    public void addChangeListener(RealmChangeListener listener) {
        listeners.add(listener);
    }

    List<RealmObject> table(Class<?> cls) {
        return tables.computeIfAbsent(cls, k -> new ArrayList<>());
    }

    private <E extends RealmObject> E add(E object) {
        object.realm = this;
        table(object.getClass()).add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    private File file() {
        return new File(context.getFilesDir(), configuration.name);
    }

    static Object get(Object object, String field) {
        try {
            Field declared = object.getClass().getDeclaredField(field);
            declared.setAccessible(true);
            return declared.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }
}
