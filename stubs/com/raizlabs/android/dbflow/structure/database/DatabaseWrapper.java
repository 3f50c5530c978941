// Stand-in for the ORM's database wrapper
// (com.raizlabs.android.dbflow.structure.database.DatabaseWrapper): wraps an open SQLiteDatabase so
// that queries can be run on it.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
