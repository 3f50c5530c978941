// Stand-in for the ORM's condition group (com.raizlabs.android.dbflow.sql.language.ConditionGroup):
// SQL conditions joined with AND, their values kept apart as bound parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConditionGroup {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    /**
     * An empty group.
     */
    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    /**
     * A group of one condition: sql with a '?' for each of args.
     */
    public static ConditionGroup clause(String sql, String... args) {
        ConditionGroup condition = new ConditionGroup();
        condition.sql.append(sql);
        Collections.addAll(condition.args, args);
        return condition;
    }

    /**
     * Adds condition to this group with AND.
     */
    public ConditionGroup and(ConditionGroup condition) {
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
