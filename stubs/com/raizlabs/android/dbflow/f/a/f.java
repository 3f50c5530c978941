// Stand-in for the ORM's statement binder (com.raizlabs.android.dbflow.f.a.f): binds values to
// the 1-based parameters of a compiled SQLiteStatement.
package com.raizlabs.android.dbflow.f.a;

import android.database.sqlite.SQLiteStatement;

public class f {
    private final SQLiteStatement statement;

    public f(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /**
     * Binds null.
     */
    public void a(int index) {
        statement.bindNull(index);
    }
}
