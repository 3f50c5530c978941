// Stand-in for the ORM's model adapter base (com.raizlabs.android.dbflow.structure.ModelAdapter): a
// subclass maps one model class to its table. Creating the adapter creates the table in the given
// database definition and registers the adapter, so that models and queries of its class find it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ModelAdapter {
    private static final Map<Class<?>, ModelAdapter> ADAPTERS = new ConcurrentHashMap<>();

    private final DatabaseDefinition definition;

    public ModelAdapter(DatabaseDefinition definition) {
        this.definition = definition;
        definition.createTable(this);
        ADAPTERS.put(getModelClass(), this);
    }

    /**
     * The adapter last created for modelClass.
     *
     * @throws IllegalStateException when none was created
     */
    public static ModelAdapter forModel(Class<?> modelClass) {
        ModelAdapter adapter = ADAPTERS.get(modelClass);
        if (adapter == null) {
            throw new IllegalStateException("No model adapter created for " + modelClass.getName());
        }
        return adapter;
    }

    public SQLiteDatabase getDatabase() {
        return definition.getWritableDatabase();
    }

    public abstract Class<?> getModelClass();

    /**
     * The quoted table name.
     */
    public abstract String getTableName();

    /**
     * INSERT statement for every column but the key, with a '?' per value.
     */
    public abstract String getInsertStatementQuery();

    /**
     * CREATE TABLE statement.
     */
    public abstract String getCreationQuery();

    /**
     * A new, empty model.
     */
    public abstract Object newInstance();

    /**
     * The condition that matches the model's row.
     */
    public abstract ConditionGroup getPrimaryConditionClause(Object model);

    /**
     * Puts every column value, the key included.
     */
    public abstract void bindToContentValues(ContentValues values, Object model);

    /**
     * Puts every column value but the key.
     */
    public abstract void bindToInsertValues(ContentValues values, Object model);

    /**
     * Reads the model's fields from the cursor's current row.
     */
    public abstract void loadFromCursor(Cursor cursor, Object model);

    /**
     * Binds the values of getInsertStatementQuery()'s statement from position start + 1.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, Object model, int start);

    /**
     * Stores the key the database gave the inserted row.
     */
    public abstract void updateAutoIncrement(Object model, Number id);

    /**
     * True when the model's row exists in the wrapped database.
     */
    public abstract boolean exists(Object model, DatabaseWrapper wrapper);
}
