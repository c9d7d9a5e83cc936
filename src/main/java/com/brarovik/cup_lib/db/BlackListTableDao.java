/*
 * Maps BlackListTable objects to the three-column SQLite table blacklist for greenDAO, with static
 * schema methods, bind methods for writes and cursor readers for reads. Entity field names differ
 * from the column names, so only position ties a field to its column.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import app.db.BlackListTable;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import util.SqlExecutor;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public final class BlackListTableDao extends AbstractDao {
	public static final String TABLENAME = "blacklist";

	public BlackListTableDao(final DaoConfig daoconfig) {
		super(daoconfig);
	}

	public static void createTable(final Database db,
			final boolean ifNotExists) {
		final String ifNotExistsSQL = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ ifNotExistsSQL
				+ "\"blacklist\" ("
				+ "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "\"bin\" TEXT,"
				+ "\"length\" INTEGER NOT NULL );");
		// As id is already unique, this unique index on (id, bin) never rejects a row for a
		// repeated bin.
		SqlExecutor
		.execute(new StringBuilder("CREATE UNIQUE INDEX "),
				ifNotExistsSQL,
				"IDX_blacklist_id_bin_DESC ON \"blacklist\""
						+ " (\"id\" ASC,\"bin\" DESC);", db);
	}

	public static void dropTable(final Database db,
			final boolean ifExists) {
		SqlExecutor.execute(
				new StringBuilder("DROP TABLE "),
				ifExists ? "IF EXISTS " : "",
						"\"blacklist\"", db);
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Binds id, pan and reason to parameters 1 to 3, which are the columns id, bin and length by
	 * position. After clearBindings, a null id or pan stays NULL; reason is always bound.
	 */
	@Override
	public final void bindValues(final SQLiteStatement stmt,final Object entityObj) {
		final BlackListTable entity = (BlackListTable) entityObj;
		stmt.clearBindings();

		final Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		final String bin = entity.pan;
		if (bin != null) {
			stmt.bindString(2, bin);
		}
		stmt.bindLong(3, entity.reason);
	}

	/**
	 * Same body as the SQLiteStatement overload; the two must change together.
	 */
	@Override
	public final void bindValues(final DatabaseStatement stmt,final Object entityObj) {
		final BlackListTable entity = (BlackListTable) entityObj;
		stmt.clearBindings();

		final Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		final String bin = entity.pan;
		if (bin != null) {
			stmt.bindString(2, bin);
		}
		stmt.bindLong(3, entity.reason);
	}

	@Override
	public final Long readKey(final Cursor cursor, int offset) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	@Override
	public final void readEntity(Cursor cursor, Object entity, int offset) {
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	@Override
	public final Object readEntity(final Cursor cursor, int offset) {
		// The constructor takes the length column first, then id, then bin, which differs from the
		// column order; any change to either side must keep this argument mapping.
		return new BlackListTable(
				cursor.getInt(2),
				cursor.isNull(0) ? null : cursor.getLong(0),
						cursor.isNull(1) ? null : cursor.getString(1));
	}

	@Override
	public final Long updateKeyAfterInsert(final Object entityObj, final long rowId) {
		return ((BlackListTable) entityObj).id = rowId;
	}

	@Override
	public final Long getKey(final Object entityObj) {
		final BlackListTable entity = (BlackListTable) entityObj;
		return entity != null ? entity.id : null;
	}

	@Override
	public final boolean hasKey(final Object entityObj) {
		return ((BlackListTable) entityObj).id != null;
	}

	/**
	 * Ordinals 0 to 2 follow the createTable column order and are one below the bind indexes.
	 */
	public static class Properties{
		public final static Property Id = new Property(0, Long.class, "id",
				true, "id");
		public final static Property Bin = new Property(1, String.class,
				"bin", false, "bin");
		public final static Property Length = new Property(2, Integer.TYPE,
				"length", false, "length");

	}
}
