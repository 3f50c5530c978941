// Stand-in for the ORM's database wrapper (com.raizlabs.android.dbflow.f.a.g): wraps an open
// SQLiteDatabase so that queries can be run on it.
package com.raizlabs.android.dbflow.f.a;

import android.database.sqlite.SQLiteDatabase;

public class g {
    private final SQLiteDatabase database;

    public g(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
