// Stand-in for the ORM's database holder (com.raizlabs.android.dbflow.config.DatabaseHolder): the
// app creates one and hands it to each model adapter, which accepts it and keeps nothing from it.
package com.raizlabs.android.dbflow.config;

public class DatabaseHolder {
}
