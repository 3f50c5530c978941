// Stand-in for the ORM's long column
// (com.raizlabs.android.dbflow.sql.language.property.LongProperty): a column holding a long, which
// builds "equals" conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;

public class LongProperty extends Property<Long> {
    public LongProperty(Class<?> modelClass, String name) {
        super(modelClass, name);
    }

    /**
     * The condition "this column equals value", with the value bound as a parameter.
     */
    public ConditionGroup eq(long value) {
        return ConditionGroup.clause("`" + getName() + "`=?", String.valueOf(value));
    }
}
