/*
 * Maps Operator entities to the three-column operator table (id, operId, password) for greenDAO.
 * createTable also adds a unique index on id and operId. bindValues writes the fields into
 * parameters 1 to 3 and readEntity reads cursor columns 0 to 2, so those positions, the CREATE
 * TABLE column order and the Properties ordinals have to stay aligned when a column is added or
 * moved.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import app.db.Operator;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public final class OperatorTableDao extends AbstractDao<Operator, Long> {
	public static final String TABLENAME = "operator";

	public OperatorTableDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		String sql = "CREATE TABLE " + constraint + "\"operator\" (" +//
				"\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"operId\" TEXT," + // 1: operId
				"\"password\" TEXT);"; // 2: password
		db.execSQL(sql);
		// With id already the primary key, every (id, operId) pair is distinct, so this index does
		// not stop two rows from sharing the same operId.
		sql = "CREATE UNIQUE INDEX " + constraint + "IDX_operator_id_operId_DESC" +
				" ON \"operator\"" +
				" (\"id\" ASC,\"operId\" DESC);";
		db.execSQL(sql);
	}

	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"operator\"";
		db.execSQL(sql);
	}

	@Override
	public final void bindValues(DatabaseStatement stmt, Operator entity) {
		// Clearing first means a null operId or password is stored as NULL rather than reusing a
		// value bound for an earlier entity.
		stmt.clearBindings();

		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String operId = entity.operId;
		if (operId != null) {
			stmt.bindString(2, operId);
		}

		String password = entity.password;
		if (password != null) {
			stmt.bindString(3, password);
		}
	}

	@Override
	public final void bindValues(SQLiteStatement stmt, Operator entity) {
		// Mirrors the DatabaseStatement overload for Android's SQLiteStatement; edit both
		// together.
		stmt.clearBindings();

		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String operId = entity.operId;
		if (operId != null) {
			stmt.bindString(2, operId);
		}

		String password = entity.password;
		if (password != null) {
			stmt.bindString(3, password);
		}
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public final void readEntity(Cursor cursor, Operator entity, int offset) {
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	@Override
	public final Operator readEntity(Cursor cursor, int offset) {
		// Every column is read behind an isNull check, so any of the three fields may come back
		// null.
		Operator entity = new Operator(//
				cursor.isNull(0) ? null
						: cursor.getLong(0), // id
				cursor.isNull(1) ? null : cursor.getString(1), // operId
				cursor.isNull(2) ? null : cursor.getString(2) // password
		);
		return entity;
	}

	@Override
	public final Long updateKeyAfterInsert(Operator entity, long rowId) {
		// Writes the generated row id into the entity after an insert and returns it as the
		// entity's key.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	@Override
	public final boolean hasKey(Operator entity) {
		return entity.id != null;
	}

	@Override
	public final Long getKey(Operator entity) {
		return entity != null ? entity.id : null;
	}

	/**
	 * Properties of entity Operator, one per column.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property OperId = new Property(1, String.class, "operId", false, "operId");
		public final static Property Password = new Property(2, String.class, "password", false, "password");
	}

}
