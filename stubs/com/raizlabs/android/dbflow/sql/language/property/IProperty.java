// Stand-in for the ORM's column interface
// (com.raizlabs.android.dbflow.sql.language.property.IProperty): a named column of a model's table.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /**
     * The column name as the table declares it, without quotes.
     */
    String getName();
}
