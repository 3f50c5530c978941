/*
 * Maps Barcode to the SQLite table `Barcode` for DBFlow. Each Object-typed override casts the
 * model and delegates to a typed method. Inserts bind the six non-id columns, SQLite assigns id
 * through AUTOINCREMENT, and updateAutoIncrement copies it into rowId. Reading fills the fields by
 * column name, and existence and primary-key lookups both key on id.
 */
package com.norvevan.barcode.generator.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class BarcodeAdapter extends ModelAdapter {
  /**
   * The property names are the table's column names, and the id column maps to the Barcode field
   * rowId.
   */
  public static final LongProperty idColumn = new LongProperty(Barcode.class, "id");
  public static final Property<String> typeColumn = new Property<>(Barcode.class, "type");
  public static final LongProperty creationTimeColumn = new LongProperty(Barcode.class, "creationTime");
  public static final Property<String> dataTypeColumn = new Property<>(Barcode.class, "dataType");
  public static final Property<String> valueColumn = new Property<>(Barcode.class, "value");
  public static final Property<String> genImgPathColumn = new Property<>(Barcode.class, "genImgPath");
  public static final Property<String> commentColumn = new Property<>(Barcode.class, "comment");
  /**
   * Lists the columns in the same order as the CREATE TABLE statement.
   */
  public static final IProperty[] allColumns = {idColumn,typeColumn,creationTimeColumn,dataTypeColumn,valueColumn,genImgPathColumn,commentColumn};

  @Override
  public ConditionGroup getPrimaryConditionClause(Object model) {
    return getPrimaryCondition((Barcode) model);
  }

  @Override
  public void bindToContentValues(ContentValues values, Object model) {
    putAllValues(values, (Barcode) model);
  }

  @Override
  public void loadFromCursor(Cursor cursor, Object model) {
    readFromCursor(cursor, (Barcode) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    bindStatementValues(statement, (Barcode) model, start);
  }

  @Override
  public void updateAutoIncrement(Object model, Number id) {
    setRowId((Barcode) model, id);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper) {
    return exists((Barcode) model, wrapper);
  }

  @Override
  public void bindToInsertValues(ContentValues values, Object model) {
    putFieldValues(values, (Barcode) model);
  }

  @Override
  public Object newInstance() {
    return newBarcode();
  }

  public BarcodeAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Barcode> getModelClass() {
    return Barcode.class;
  }

  @Override
  public final String getTableName() {
    // Backticks quote the table name the same way the column names are quoted in the SQL strings
    // below.
    return "`Barcode`";
  }

  public final void setRowId(Barcode model, Number id) {
    model.rowId = id.longValue();
  }

  /**
   * Writes every column except id, so it fits inserts where SQLite assigns the key. A null field
   * is stored as SQL NULL.
   */
  public final void putFieldValues(ContentValues values, Barcode model) {
    values.put("`type`", model.type != null ? model.type : null);
    values.put("`creationTime`", model.creationTime);
    values.put("`dataType`", model.dataType != null ? model.dataType : null);
    values.put("`value`", model.value != null ? model.value : null);
    values.put("`genImgPath`", model.genImgPath != null ? model.genImgPath : null);
    values.put("`comment`", model.comment != null ? model.comment : null);
  }

  /**
   * Adds id in front of the other columns so the values identify an existing row.
   */
  public final void putAllValues(ContentValues values, Barcode model) {
    values.put("`id`", model.rowId);
    putFieldValues(values, model);
  }

  /**
   * Positions start+1 to start+6 follow the six placeholders of getInsertStatementQuery in the
   * same column order. For example, with start 0, type binds at 1 and comment at 6, so reordering
   * one requires reordering the other.
   */
  public final void bindStatementValues(DatabaseStatement statement, Barcode model, int start) {
    if (model.type != null) {
      statement.bindString((start + 1), model.type);
    } 
    else {
      statement.bindNull((start + 1));
    }
    statement.bindLong((start + 2), model.creationTime);
    if (model.dataType != null) {
      statement.bindString((start + 3), model.dataType);
    } 
    else {
      statement.bindNull((start + 3));
    }
    if (model.value != null) {
      statement.bindString((start + 4), model.value);
    } 
    else {
      statement.bindNull((start + 4));
    }
    if (model.genImgPath != null) {
      statement.bindString((start + 5), model.genImgPath);
    } 
    else {
      statement.bindNull((start + 5));
    }
    if (model.comment != null) {
      statement.bindString((start + 6), model.comment);
    } 
    else {
      statement.bindNull((start + 6));
    }
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Barcode`(`type`,`creationTime`,`dataType`,`value`,`genImgPath`,`comment`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // type, dataType and value are NOT NULL, so inserting a Barcode built with the no-argument
    // constructor without setting them violates the constraint.
    return "CREATE TABLE IF NOT EXISTS `Barcode`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`type` TEXT NOT NULL,`creationTime` INTEGER,`dataType` TEXT NOT NULL,`value` TEXT NOT NULL,`genImgPath` TEXT,`comment` TEXT);";
  }

  public final void readFromCursor(Cursor cursor, Barcode model) {
    int index;
    // getColumnIndex gives -1 when the cursor lacks the column. A missing column and an SQL NULL
    // both reset the field to 0 or null rather than leaving a stale value.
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

  public final boolean exists(Barcode model, DatabaseWrapper wrapper) {
    // An unsaved model with rowId 0 or less short-circuits to false without running the count
    // query.
    return model.rowId > 0
    && SQLite.selectCountOf().from(Barcode.class).where(getPrimaryCondition(model)).hasData(wrapper);
  }

  public final ConditionGroup getPrimaryCondition(Barcode model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(idColumn.eq(model.rowId));
    return clause;
  }

  /**
   * newInstance calls this to get an empty model that readFromCursor then fills.
   */
  public final Barcode newBarcode() {
    return new Barcode();
  }
}
