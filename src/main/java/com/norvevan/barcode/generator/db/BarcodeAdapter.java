package com.norvevan.barcode.generator.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.d;
import com.raizlabs.android.dbflow.e.a.a.b;
import com.raizlabs.android.dbflow.e.a.a.c;
import com.raizlabs.android.dbflow.e.a.a.e;
import com.raizlabs.android.dbflow.e.a.o;
import com.raizlabs.android.dbflow.f.a.g;
import com.raizlabs.android.dbflow.f.f;

/**
 * Column names here must match the CREATE TABLE statement and the keys used in putFieldValues and
 * readFromCursor.
 */
public final class BarcodeAdapter extends f {
  public static final c idColumn = new c(Barcode.class, "id");
  public static final e<String> typeColumn = new e(Barcode.class, "type");
  public static final c creationTimeColumn = new c(Barcode.class, "creationTime");
  public static final e<String> dataTypeColumn = new e(Barcode.class, "dataType");
  public static final e<String> valueColumn = new e(Barcode.class, "value");
  public static final e<String> genImgPathColumn = new e(Barcode.class, "genImgPath");
  public static final e<String> commentColumn = new e(Barcode.class, "comment");
  /**
   * Lists the columns in table order, with id first.
   */
  public static final b[] allColumns = {idColumn,typeColumn,creationTimeColumn,dataTypeColumn,valueColumn,genImgPathColumn,commentColumn};

  @Override
  public com.raizlabs.android.dbflow.e.a.e a(Object model) {
    return getPrimaryCondition((Barcode) model);
  }

  @Override
  public void a(ContentValues values, Object model) {
    putAllValues(values, (Barcode) model);
  }

  @Override
  public void a(Cursor cursor, Object model) {
    readFromCursor(cursor, (Barcode) model);
  }

  @Override
  public void a(com.raizlabs.android.dbflow.f.a.f statement, Object model, int start) {
    bindStatementValues(statement, (Barcode) model, start);
  }

  @Override
  public void a(Object model, Number id) {
    setRowId((Barcode) model, id);
  }

  @Override
  public boolean a(Object model, g wrapper) {
    return exists((Barcode) model, wrapper);
  }

  @Override
  public void b(ContentValues values, Object model) {
    putFieldValues(values, (Barcode) model);
  }

  @Override
  public Object f() {
    return newBarcode();
  }

  /**
   * holder is accepted but not kept.
   */
  public BarcodeAdapter(d holder, com.raizlabs.android.dbflow.config.c databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Barcode> a() {
    return Barcode.class;
  }

  @Override
  public final String b() {
    return "`Barcode`";
  }

  public final void setRowId(Barcode model, Number id) {
    model.rowId = id.longValue();
  }

  /**
   * Leaves out id, so the row key is not written. putAllValues adds it.
   */
  public final void putFieldValues(ContentValues values, Barcode model) {
    values.put("`type`", model.type != null ? model.type : null);
    values.put("`creationTime`", model.creationTime);
    values.put("`dataType`", model.dataType != null ? model.dataType : null);
    values.put("`value`", model.value != null ? model.value : null);
    values.put("`genImgPath`", model.genImgPath != null ? model.genImgPath : null);
    values.put("`comment`", model.comment != null ? model.comment : null);
  }

  public final void putAllValues(ContentValues values, Barcode model) {
    values.put("`id`", model.rowId);
    putFieldValues(values, model);
  }

  /**
   * Positions start+1 to start+6 follow the INSERT column order: type, creationTime, dataType,
   * value, genImgPath, comment. A null field takes the one-argument call.
   */
  public final void bindStatementValues(com.raizlabs.android.dbflow.f.a.f statement, Barcode model, int start) {
    if (model.type != null) {
      statement.a((start + 1), model.type);
    } 
    else {
      statement.a((start + 1));
    }
    statement.a((start + 2), model.creationTime);
    if (model.dataType != null) {
      statement.a((start + 3), model.dataType);
    } 
    else {
      statement.a((start + 3));
    }
    if (model.value != null) {
      statement.a((start + 4), model.value);
    } 
    else {
      statement.a((start + 4));
    }
    if (model.genImgPath != null) {
      statement.a((start + 5), model.genImgPath);
    } 
    else {
      statement.a((start + 5));
    }
    if (model.comment != null) {
      statement.a((start + 6), model.comment);
    } 
    else {
      statement.a((start + 6));
    }
  }

  @Override
  public final String c() {
    // id is left out so that AUTOINCREMENT assigns it. setRowId then copies the new key into the
    // model.
    return "INSERT INTO `Barcode`(`type`,`creationTime`,`dataType`,`value`,`genImgPath`,`comment`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String d() {
    // type, dataType and value are NOT NULL, so a Barcode built with the no-argument constructor
    // cannot be inserted until they are set.
    return "CREATE TABLE IF NOT EXISTS `Barcode`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`type` TEXT NOT NULL,`creationTime` INTEGER,`dataType` TEXT NOT NULL,`value` TEXT NOT NULL,`genImgPath` TEXT,`comment` TEXT);";
  }

  /**
   * A missing or NULL column resets the field to 0 or null, so a reused model keeps no earlier
   * values.
   */
  public final void readFromCursor(Cursor cursor, Barcode model) {
    int index;
    index = cursor.getColumnIndex("id");
    if (index != -1 && !cursor.isNull(index)) {
      model.rowId = cursor.getLong(index);
    } else {
      model.rowId = 0;
    }
    index = cursor.getColumnIndex("type");
    if (index != -1 && !cursor.isNull(index)) {
      model.type = cursor.getString(index);
    } else {
      model.type = null;
    }
    index = cursor.getColumnIndex("creationTime");
    if (index != -1 && !cursor.isNull(index)) {
      model.creationTime = cursor.getLong(index);
    } else {
      model.creationTime = 0;
    }
    index = cursor.getColumnIndex("dataType");
    if (index != -1 && !cursor.isNull(index)) {
      model.dataType = cursor.getString(index);
    } else {
      model.dataType = null;
    }
    index = cursor.getColumnIndex("value");
    if (index != -1 && !cursor.isNull(index)) {
      model.value = cursor.getString(index);
    } else {
      model.value = null;
    }
    index = cursor.getColumnIndex("genImgPath");
    if (index != -1 && !cursor.isNull(index)) {
      model.genImgPath = cursor.getString(index);
    } else {
      model.genImgPath = null;
    }
    index = cursor.getColumnIndex("comment");
    if (index != -1 && !cursor.isNull(index)) {
      model.comment = cursor.getString(index);
    } else {
      model.comment = null;
    }
  }

  public final boolean exists(Barcode model, g wrapper) {
    // An unsaved model (rowId 0) returns false without running a query.
    return model.rowId > 0
    && o.b().a(Barcode.class).a(getPrimaryCondition(model)).c(wrapper);
  }

  /**
   * Matches on id alone.
   */
  public final com.raizlabs.android.dbflow.e.a.e getPrimaryCondition(Barcode model) {
    com.raizlabs.android.dbflow.e.a.e clause = com.raizlabs.android.dbflow.e.a.e.h();
    clause.a(idColumn.a(model.rowId));
    return clause;
  }

  public final Barcode newBarcode() {
    return new Barcode();
  }
}
