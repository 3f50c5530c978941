// Stand-in for the ORM's model adapter base (com.raizlabs.android.dbflow.f.f): a subclass maps one
// model class to its table. Creating the adapter creates the table in the given database
// definition and registers the adapter, so that models and queries of its class find it.
package com.raizlabs.android.dbflow.f;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.e.a.e;
import com.raizlabs.android.dbflow.f.a.g;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class f {
    private static final Map<Class<?>, f> ADAPTERS = new ConcurrentHashMap<>();

    private final c definition;

    public f(c definition) {
        this.definition = definition;
        definition.createTable(this);
        ADAPTERS.put(a(), this);
    }

    /**
     * The adapter last created for modelClass.
     *
     * @throws IllegalStateException when none was created
     */
    public static f forModel(Class<?> modelClass) {
        f adapter = ADAPTERS.get(modelClass);
        if (adapter == null) {
            throw new IllegalStateException("No model adapter created for " + modelClass.getName());
        }
        return adapter;
    }

    public SQLiteDatabase getDatabase() {
        return definition.getWritableDatabase();
    }

    /**
     * The model class.
     */
    public abstract Class<?> a();

    /**
     * The quoted table name.
     */
    public abstract String b();

    /**
     * INSERT statement for every column but the key, with a '?' per value.
     */
    public abstract String c();

    /**
     * CREATE TABLE statement.
     */
    public abstract String d();

    /**
     * A new, empty model.
     */
    public abstract Object f();

    /**
     * The condition that matches the model's row.
     */
    public abstract e a(Object model);

    /**
     * Puts every column value, the key included.
     */
    public abstract void a(ContentValues values, Object model);

    /**
     * Puts every column value but the key.
     */
    public abstract void b(ContentValues values, Object model);

    /**
     * Reads the model's fields from the cursor's current row.
     */
    public abstract void a(Cursor cursor, Object model);

    /**
     * Binds the values of c()'s statement from position start + 1.
     */
    public abstract void a(com.raizlabs.android.dbflow.f.a.f statement, Object model, int start);

    /**
     * Stores the key the database gave the inserted row.
     */
    public abstract void a(Object model, Number id);

    /**
     * True when the model's row exists in the wrapped database.
     */
    public abstract boolean a(Object model, g wrapper);
}
