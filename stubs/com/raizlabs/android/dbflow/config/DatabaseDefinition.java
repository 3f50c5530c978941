// Stand-in for the ORM's database definition (com.raizlabs.android.dbflow.config.DatabaseDefinition):
// opens the app's SQLite database and creates the table of each model adapter built on it.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class DatabaseDefinition extends SQLiteOpenHelper {
    private static final String NAME = "barcodes.db";
    private static final int VERSION = 1;

    public DatabaseDefinition(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Runs the adapter's CREATE TABLE statement; the model adapter base calls it on construction.
     */
    public void createTable(ModelAdapter adapter) {
        getWritableDatabase().execSQL(adapter.getCreationQuery());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created as their adapters register.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
