// Stand-in for the ORM's query builder (com.raizlabs.android.dbflow.sql.language.SQLite): select()
// starts a select and selectCountOf() a count; from(Class), where, order by, then queryList() lists
// the models or hasData(wrapper) tells whether a row matches.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class SQLite {
    private SQLite() {
    }

    public static SQLite select() {
        return new SQLite();
    }

    public static SQLite selectCountOf() {
        return new SQLite();
    }

    /**
     * The table of modelClass, whose adapter must have been created.
     */
    public <T> From<T> from(Class<T> modelClass) {
        return new From<>(modelClass);
    }

    public static class From<T> {
        private final Class<T> modelClass;
        private final ModelAdapter adapter;
        private final ConditionGroup where = ConditionGroup.clause();
        private String orderBy;

        From(Class<T> modelClass) {
            this.modelClass = modelClass;
            this.adapter = ModelAdapter.forModel(modelClass);
        }

        /**
         * Adds condition to the WHERE clause with AND.
         */
        public From<T> where(ConditionGroup condition) {
            where.and(condition);
            return this;
        }

        public From<T> orderBy(IProperty column, boolean ascending) {
            orderBy = "`" + column.getName() + "`" + (ascending ? " ASC" : " DESC");
            return this;
        }

        /**
         * Runs the select on the adapter's database and reads one model per row.
         */
        public List<T> queryList() {
            SQLiteDatabase database = adapter.getDatabase();
            String sql = "SELECT * FROM " + adapter.getTableName() + whereSql()
                    + (orderBy != null ? " ORDER BY " + orderBy : "");
            List<T> result = new ArrayList<>();
            Cursor cursor = database.rawQuery(sql, where.getArgs());
            try {
                while (cursor.moveToNext()) {
                    Object model = adapter.newInstance();
                    adapter.loadFromCursor(cursor, model);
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
        public boolean hasData(DatabaseWrapper wrapper) {
            String sql = "SELECT COUNT(*) FROM " + adapter.getTableName() + whereSql();
            return DatabaseUtils.longForQuery(wrapper.getDatabase(), sql, where.getArgs()) > 0;
        }

        private String whereSql() {
            String sql = where.getSql();
            return sql.isEmpty() ? "" : " WHERE " + sql;
        }
    }
}
