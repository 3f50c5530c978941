// Stand-in for the ORM's typed column (com.raizlabs.android.dbflow.e.a.a.e): a column of the
// given model class under the given name.
package com.raizlabs.android.dbflow.e.a.a;

public class e<T> implements b {
    private final String name;

    /**
     * The model class is accepted for the caller's form; queries use only the name.
     */
    public e(Class<?> modelClass, String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
