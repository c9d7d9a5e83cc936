/*
 * Persists LabeledValue rows in the white_list table through greenDAO's AbstractDao, keyed by a
 * Long id. createTable and dropTable issue the DDL. bindValues writes an entity into a statement
 * by column position, and the readEntity overloads and readKey rebuild values from a cursor
 * starting at a given column offset. The column order id, bin, binLength is shared by the CREATE
 * text, the bind indexes 1 to 3, the cursor offsets 0 to 2 and the Property ordinals, so a change
 * to one must be made in all four.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import app.db.LabeledValue;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LabeledValue (a white-listed card BIN and its length) to the white_list table.
 */
public final class WhiteListTableDao extends AbstractDao<LabeledValue, Long> {
	public static final String TABLENAME = "white_list";

	public WhiteListTableDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "white_list", so
		// calling it on a database that already has the table does not fail.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"white_list\" (" +
				"\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"bin\" TEXT," + // 1: bin
				"\"binLength\" INTEGER NOT NULL );"); // 2: binLength
	}

	public static void dropTable(Database db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"white_list\"");
	}

	@Override
	public final void bindValues(DatabaseStatement stmt, LabeledValue entity) {
		// Clearing first means a null id or bin stays unbound and is written as NULL rather than a
		// previous row's value; for id that lets AUTOINCREMENT pick the key, which
		// updateKeyAfterInsert then stores back on the entity.
		stmt.clearBindings();
		if (entity.id != null) {
			stmt.bindLong(1, entity.id);
		}
		if (entity.bin != null) {
			stmt.bindString(2, entity.bin);
		}
		stmt.bindLong(3, entity.binLength);
	}

	@Override
	public final void bindValues(SQLiteStatement stmt, LabeledValue entity) {
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public final void readEntity(Cursor cursor, LabeledValue entity, int offset) {
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	@Override
	public final LabeledValue readEntity(Cursor cursor, int offset) {
		// Columns are read relative to offset: for offset 3 the id comes from column 3, bin from
		// column 4 and binLength from column 5, and they are passed to the constructor in the
		// order binLength, id, bin.
		return new LabeledValue(cursor.getInt(offset + 2), // binLength
				cursor.isNull(offset) ? null : cursor.getLong(offset), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // bin
	}

	@Override
	public final Long updateKeyAfterInsert(LabeledValue entity, long rowId) {
		entity.id = rowId;
		return rowId;
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public final boolean hasKey(LabeledValue entity) {
		return entity.id != null;
	}

	@Override
	public final Long getKey(LabeledValue entity) {
		return entity != null ? entity.id : null;
	}

	/**
	 * Properties of entity LabeledValue, one per column.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property Bin = new Property(1, String.class, "bin", false, "bin");
		public final static Property BinLength = new Property(2, int.class, "binLength", false, "binLength");
	}

}
