// Stand-in for the ORM's long column (com.raizlabs.android.dbflow.e.a.a.c): a column holding a
// long, which builds "equals" conditions.
package com.raizlabs.android.dbflow.e.a.a;

public class c extends e<Long> {
    public c(Class<?> modelClass, String name) {
        super(modelClass, name);
    }

    /**
     * The condition "this column equals value", with the value bound as a parameter.
     */
    public com.raizlabs.android.dbflow.e.a.e a(long value) {
        return com.raizlabs.android.dbflow.e.a.e.clause("`" + getName() + "`=?", String.valueOf(value));
    }
}
