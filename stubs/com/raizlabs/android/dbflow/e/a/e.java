// Stand-in for the ORM's condition group (com.raizlabs.android.dbflow.e.a.e): SQL conditions
// joined with AND, their values kept apart as bound parameters.
package com.raizlabs.android.dbflow.e.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    /**
     * An empty group.
     */
    public static e h() {
        return new e();
    }

    /**
     * A group of one condition: sql with a '?' for each of args.
     */
    public static e clause(String sql, String... args) {
        e condition = new e();
        condition.sql.append(sql);
        Collections.addAll(condition.args, args);
        return condition;
    }

    /**
     * Adds condition to this group with AND.
     */
    public e a(e condition) {
        if (condition.sql.length() == 0) {
            return this;
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(condition.sql).append(')');
        args.addAll(condition.args);
        return this;
    }

    /**
     * The WHERE clause without the keyword; empty for an empty group.
     */
    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
