// Stand-in for the ORM's typed column
// (com.raizlabs.android.dbflow.sql.language.property.Property): a column of the given model class
// under the given name.
package com.raizlabs.android.dbflow.sql.language.property;

public class Property<T> implements IProperty {
    private final String name;

    /**
     * The model class is accepted for the caller's form; queries use only the name.
     */
    public Property(Class<?> modelClass, String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
