// Stand-in for the ORM's model base (com.raizlabs.android.dbflow.f.a_2): a model saves and
// deletes its own row through the adapter created for its class.
package com.raizlabs.android.dbflow.f;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.e.a.e;
import com.raizlabs.android.dbflow.f.a.g;

public abstract class a_2 {

    /**
     * Deletes this model's row; true when a row was deleted.
     */
    public boolean c() {
        f adapter = f.forModel(getClass());
        e condition = adapter.a(this);
        return adapter.getDatabase().delete(adapter.b(), condition.getSql(), condition.getArgs()) > 0;
    }

    /**
     * Updates this model's row, or inserts one when it has none and stores the new key in the
     * model; true on success.
     */
    public boolean g() {
        f adapter = f.forModel(getClass());
        SQLiteDatabase database = adapter.getDatabase();
        if (adapter.a(this, new g(database))) {
            ContentValues values = new ContentValues();
            adapter.b(values, this);
            e condition = adapter.a(this);
            return database.update(adapter.b(), values, condition.getSql(), condition.getArgs()) > 0;
        }
        SQLiteStatement statement = database.compileStatement(adapter.c());
        try {
            adapter.a(new com.raizlabs.android.dbflow.f.a.f(statement), this, 0);
            long id = statement.executeInsert();
            if (id == -1) {
                return false;
            }
            adapter.a(this, Long.valueOf(id));
            return true;
        } finally {
            statement.close();
        }
    }
}
