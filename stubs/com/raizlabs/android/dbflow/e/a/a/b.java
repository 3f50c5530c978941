// Stand-in for the ORM's column interface (com.raizlabs.android.dbflow.e.a.a.b): a named column
// of a model's table.
package com.raizlabs.android.dbflow.e.a.a;

public interface b {
    /**
     * The column name as the table declares it, without quotes.
     */
    String getName();
}
