// Stand-in for the ORM's model base (com.raizlabs.android.dbflow.structure.BaseModel): a model saves
// and deletes its own row through the adapter created for its class.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class BaseModel {

    /**
     * Deletes this model's row; true when a row was deleted.
     */
    public boolean delete() {
        ModelAdapter adapter = ModelAdapter.forModel(getClass());
        ConditionGroup condition = adapter.getPrimaryConditionClause(this);
        return adapter.getDatabase().delete(adapter.getTableName(), condition.getSql(), condition.getArgs()) > 0;
    }

    /**
     * Updates this model's row, or inserts one when it has none and stores the new key in the
     * model; true on success.
     */
    public boolean save() {
        ModelAdapter adapter = ModelAdapter.forModel(getClass());
        SQLiteDatabase database = adapter.getDatabase();
        if (adapter.exists(this, new DatabaseWrapper(database))) {
            ContentValues values = new ContentValues();
            adapter.bindToInsertValues(values, this);
            ConditionGroup condition = adapter.getPrimaryConditionClause(this);
            return database.update(adapter.getTableName(), values, condition.getSql(), condition.getArgs()) > 0;
        }
        SQLiteStatement statement = database.compileStatement(adapter.getInsertStatementQuery());
        try {
            adapter.bindToInsertStatement(new DatabaseStatement(statement), this, 0);
            long id = statement.executeInsert();
            if (id == -1) {
                return false;
            }
            adapter.updateAutoIncrement(this, Long.valueOf(id));
            return true;
        } finally {
            statement.close();
        }
    }
}
