/*
 * Maps CAPKTable objects to the nine-column SQLite table capk for greenDAO. createTable builds the
 * table and a unique index over id, rid and capki. The bindValues overloads write an entity into a
 * statement, and readEntity turns a cursor row back into an entity. readKey, updateKeyAfterInsert,
 * getKey and hasKey handle the autoincrement id. Columns keep one order shared by the schema, the
 * bind indexes, the cursor indexes and the Properties ordinals.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import app.db.CAPKTable;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import util.SqlExecutor;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public final class CAPKTableDao extends AbstractDao {
	public static final String TABLENAME = "capk";

	public CAPKTableDao(final DaoConfig daoconfig) {
		super(daoconfig);
	}

	public static void createTable(final Database db,
			final boolean ifNotExists) {
		final String ifNotExistsSQL = ifNotExists ? "IF NOT EXISTS " : "";
		// The three NOT NULL INTEGER columns are read back as single bytes. rid, modul, exponent,
		// checkSum and expiry are TEXT and may be NULL.
		db.execSQL("CREATE TABLE "
				+ ifNotExistsSQL
				+ "\"capk\" ("
				+ "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "\"rid\" TEXT,"
				+ "\"capki\" INTEGER NOT NULL ,"
				+ "\"hashIndex\" INTEGER NOT NULL ,"
				+ "\"arithIndex\" INTEGER NOT NULL ,"
				+ "\"modul\" TEXT,"
				+ "\"exponent\" TEXT,"
				+ "\"checkSum\" TEXT," + "\"expiry\" TEXT);");
		// Since id is the primary key, every (id, rid, capki) triple is distinct, so the index
		// never rejects two rows that share rid and capki.
		SqlExecutor.execute(
				new StringBuilder("CREATE UNIQUE INDEX "),
						ifNotExistsSQL,
								"IDX_capk_id_rid_capki_DESC ON \"capk\""
										+ " (\"id\" ASC,\"rid\" ASC,\"capki\" DESC);"
								, db);
	}

	public static void dropTable(final Database db,
			final boolean ifExists) {
		SqlExecutor.execute(new StringBuilder("DROP TABLE "),
				ifExists ? "IF EXISTS " : "", "\"capk\"", db);
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Parameter n fills the column at ordinal n-1, by position only: keyIndex goes to capki,
	 * enabled to hashIndex and checksumFlag to arithIndex. A null id or string stays NULL after
	 * clearBindings; with id NULL, SQLite assigns the next autoincrement key.
	 */
	@Override
	public final void bindValues(final SQLiteStatement stmt,final Object entityObj) {
		final CAPKTable entity = (CAPKTable) entityObj;
		stmt.clearBindings();

		final Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		final String rid = entity.rid;
		if (rid != null) {
			stmt.bindString(2, rid);
		}
		stmt.bindLong(3, entity.keyIndex);
		stmt.bindLong(4, entity.enabled);
		stmt.bindLong(5, entity.checksumFlag);
		final String modul = entity.modulus;
		if (modul != null) {
			stmt.bindString(6, modul);
		}
		final String exponent = entity.exponent;
		if (exponent != null) {
			stmt.bindString(7, exponent);
		}
		final String checkSum = entity.checksum;
		if (checkSum != null) {
			stmt.bindString(8, checkSum);
		}
		final String expiry = entity.expiry;
		if (expiry != null) {
			stmt.bindString(9, expiry);
		}
	}

	/**
	 * Same mapping for the DatabaseStatement wrapper; any change to one overload must be copied to
	 * the other.
	 */
	@Override
	public final void bindValues(final DatabaseStatement stmt,final Object entityObj) {
		final CAPKTable entity = (CAPKTable) entityObj;
		stmt.clearBindings();
		final Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		final String rid = entity.rid;
		if (rid != null) {
			stmt.bindString(2, rid);
		}
		stmt.bindLong(3, entity.keyIndex);
		stmt.bindLong(4, entity.enabled);
		stmt.bindLong(5, entity.checksumFlag);
		final String modul = entity.modulus;
		if (modul != null) {
			stmt.bindString(6, modul);
		}
		final String exponent = entity.exponent;
		if (exponent != null) {
			stmt.bindString(7, exponent);
		}
		final String checkSum = entity.checksum;
		if (checkSum != null) {
			stmt.bindString(8, checkSum);
		}
		final String expiry = entity.expiry;
		if (expiry != null) {
			stmt.bindString(9, expiry);
		}
	}

	/**
	 * A NULL column 0 gives null rather than the 0 that getLong would return.
	 */
	@Override
	public final Long readKey(final Cursor cursor, int offset) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	/**
	 * Reads a fresh entity, then lets EntityFields.copy fill the caller's instance from it.
	 */
	@Override
	public final void readEntity(Cursor cursor, Object entity, int offset) {
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	/**
	 * Columns 2 to 4 are read with getShort and narrowed to byte, so a stored 255 returns as -1.
	 * The nullable columns go through isNull, so NULL comes back as null.
	 */
	@Override
	public final Object readEntity(final Cursor cursor, int offset) {
		return new CAPKTable(
				cursor.isNull(0) ? null : cursor.getLong(0),
						cursor.isNull(1) ? null : cursor.getString(1),
								(byte) cursor.getShort(2),
								(byte) cursor.getShort(3),
								(byte) cursor.getShort(4),
								cursor.isNull(5) ? null : cursor.getString(5),
										cursor.isNull(6) ? null : cursor.getString(6),
												cursor.isNull(7) ? null : cursor.getString(7),
														cursor.isNull(8) ? null : cursor.getString(8));
	}

	/**
	 * Stores the id SQLite assigned on insert into the entity and returns it boxed.
	 */
	@Override
	public final Long updateKeyAfterInsert(final Object entityObj, final long rowId) {
		return ((CAPKTable) entityObj).id = rowId;
	}

	@Override
	public final Long getKey(final Object entityObj) {
		final CAPKTable entity = (CAPKTable) entityObj;
		return entity != null ? entity.id : null;
	}

	/**
	 * Needs a non-null entity, unlike getKey, which returns null for one.
	 */
	@Override
	public final boolean hasKey(final Object entityObj) {
		return ((CAPKTable) entityObj).id != null;
	}

	/**
	 * Byte.TYPE on Capki, HashIndex and ArithIndex matches the byte narrowing in readEntity.
	 */
	public static class Properties{
		public final static Property Id = new Property(0, Long.class, "id",
				true, "id");
		public final static Property Rid = new Property(1, String.class,
				"rid", false, "rid");
		public final static Property Capki = new Property(2, Byte.TYPE, "capki",
				false, "capki");
		public final static Property HashIndex = new Property(3, Byte.TYPE,
				"hashIndex", false, "hashIndex");
		public final static Property ArithIndex = new Property(4, Byte.TYPE,
				"arithIndex", false, "arithIndex");
		public final static Property Modul = new Property(5, String.class,
				"modul", false, "modul");
		public final static Property Exponent = new Property(6, String.class,
				"exponent", false, "exponent");
		public final static Property CheckSum = new Property(7, String.class,
				"checkSum", false, "checkSum");
		public final static Property Expiry = new Property(8, String.class,
				"expiry", false, "expiry");

	}
}
