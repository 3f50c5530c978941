// Stand-in for the ORM's query builder (com.raizlabs.android.dbflow.e.a.o): a() starts a select
// and b() a count; from(a(Class)), where, order by, then b() lists the models or c(wrapper) tells
// whether a row matches.
package com.raizlabs.android.dbflow.e.a;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.e.a.a.b;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.f;

import java.util.ArrayList;
import java.util.List;

public class o {
    private o() {
    }

    public static o a() {
        return new o();
    }

    public static o b() {
        return new o();
    }

    /**
     * The table of modelClass, whose adapter must have been created.
     */
    public <T> From<T> a(Class<T> modelClass) {
        return new From<>(modelClass);
    }

    public static class From<T> {
        private final Class<T> modelClass;
        private final f adapter;
        private final e where = e.h();
        private String orderBy;

        From(Class<T> modelClass) {
            this.modelClass = modelClass;
            this.adapter = f.forModel(modelClass);
        }

        /**
         * Adds condition to the WHERE clause with AND.
         */
        public From<T> a(e condition) {
            where.a(condition);
            return this;
        }

        public From<T> a(b column, boolean ascending) {
            orderBy = "`" + column.getName() + "`" + (ascending ? " ASC" : " DESC");
            return this;
        }

        /**
         * Runs the select on the adapter's database and reads one model per row.
         */
        public List<T> b() {
            SQLiteDatabase database = adapter.getDatabase();
            String sql = "SELECT * FROM " + adapter.b() + whereSql()
                    + (orderBy != null ? " ORDER BY " + orderBy : "");
            List<T> result = new ArrayList<>();
            Cursor cursor = database.rawQuery(sql, where.getArgs());
            try {
                while (cursor.moveToNext()) {
                    Object model = adapter.f();
                    adapter.a(cursor, model);
                    result.add(modelClass.cast(model));
                }
            } finally {
                cursor.close();
            }
            return result;
        }

        /**
         * True when at least one row of the wrapped database matches.
         */
        public boolean c(g wrapper) {
            String sql = "SELECT COUNT(*) FROM " + adapter.b() + whereSql();
            return DatabaseUtils.longForQuery(wrapper.getDatabase(), sql, where.getArgs()) > 0;
        }

        private String whereSql() {
            String sql = where.getSql();
            return sql.isEmpty() ? "" : " WHERE " + sql;
        }
    }
}
