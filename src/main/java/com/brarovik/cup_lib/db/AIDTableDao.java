/*
 * Maps AIDTable objects to rows of the SQLite table aid through greenDAO's AbstractDao hooks. The
 * static createTable and dropTable set up and remove the table and its unique index, and the table
 * must exist before any instance reads or writes. On writes, AbstractDao calls one of the two
 * bindValues overloads to fill a prepared statement. On reads, it calls readKey and readEntity
 * with a cursor on a row. One column order is shared by the CREATE TABLE text, the bind indexes,
 * the cursor indexes and the Properties ordinals, so all four must change together.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import app.db.AIDTable;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import util.SqlExecutor;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public final class AIDTableDao extends AbstractDao {
	/**
	 * The SQL strings below hard-code the same quoted name rather than reading this constant, so a
	 * rename has to edit both.
	 */
	public static final String TABLENAME = "aid";

	public AIDTableDao(final DaoConfig daoconfig) {
		super(daoconfig);
	}

	/**
	 * Creates the table with id as an autoincrement key, nullable TEXT columns and NOT NULL
	 * INTEGER columns, then a unique index. With ifNotExists true, both statements gain IF NOT
	 * EXISTS, so repeating the call on an existing schema does nothing; with false, a second call
	 * fails.
	 */
	public static void createTable(final Database db,
			final boolean ifNotExists) {
		final String ifNotExistsSQL = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + ifNotExistsSQL
				+ "\"aid\" ("
				+ "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "\"aid\" TEXT,"
				+ "\"appLabel\" TEXT,"
				+ "\"appPreferredName\" TEXT,"
				+ "\"appPriority\" INTEGER NOT NULL ,"
				+ "\"termFloorLimit\" INTEGER NOT NULL ,"
				+ "\"TACDefault\" TEXT,"
				+ "\"TACDenial\" TEXT,"
				+ "\"TACOnline\" TEXT,"
				+ "\"targetPercentage\" INTEGER NOT NULL ,"
				+ "\"thresholdValue\" INTEGER NOT NULL ,"
				+ "\"maxTargetPercentage\" INTEGER NOT NULL ,"
				+ "\"acquirerId\" TEXT,"
				+ "\"mcc\" TEXT,"
				+ "\"mid\" TEXT,"
				+ "\"appVersionNumber\" TEXT,"
				+ "\"posEntryMode\" INTEGER NOT NULL ,"
				+ "\"transReferCurrencyCode\" TEXT,"
				+ "\"transReferCurrencyExponent\" INTEGER NOT NULL ,"
				+ "\"defaultDDOL\" TEXT,"
				+ "\"defaultTDOL\" TEXT,"
				+ "\"supportOnlinePin\" INTEGER NOT NULL ,"
				+ "\"needCompleteMatching\" INTEGER NOT NULL ,"
				+ "\"contactlessLimit\" INTEGER NOT NULL ,"
				+ "\"cvmLimit\" INTEGER NOT NULL ,"
				+ "\"contactlessFloorLimit\" INTEGER NOT NULL ,"
				+ "\"ECTermTransLimit\" INTEGER NOT NULL );");
		// SqlExecutor receives the prefix, the same optional clause and the rest of the text.
		// Since id alone is unique, every (id, aid) pair is distinct and this index never rejects
		// a row for a repeated aid.
		SqlExecutor
		.execute(new StringBuilder("CREATE UNIQUE INDEX "),
				ifNotExistsSQL,
				"IDX_aid_id_aid_DESC ON \"aid\""
						+ " (\"id\" ASC,\"aid\" DESC);", db);
	}

	/**
	 * With ifExists false, dropping a missing table raises an SQL error; SQLite removes the unique
	 * index together with the table.
	 */
	public static void dropTable(final Database db,
			final boolean ifExists) {
		SqlExecutor.execute(
				new StringBuilder("DROP TABLE "),
				ifExists ? "IF EXISTS " : "", "\"aid\"",
				db);
	}

	/**
	 * Returning true lets AbstractDao run update and refresh for this entity type.
	 */
	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Fills a prepared statement with the 27 values of one entity, parameter n taking the column
	 * at Properties ordinal n-1, by position only. Nullable fields, the Long id and the Strings,
	 * are bound only when non-null. Primitive fields are always bound, widened to long, which
	 * keeps the NOT NULL columns filled. A null id leaves parameter 1 as NULL, so SQLite assigns
	 * the next autoincrement key on insert.
	 */
	@Override
	public final void  bindValues(final SQLiteStatement stmt,final  Object entityObj) {
		final AIDTable entity = (AIDTable) entityObj;
		// The statement is reused across rows; without clearing, a null field would keep the value
		// bound for the previous entity instead of becoming NULL.
		stmt.clearBindings();

		final Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		final String aid = entity.aid;
		if (aid != null) {
			stmt.bindString(2, aid);
		}
		final String name = entity.name;
		if (name != null) {
			stmt.bindString(3, name);
		}
		final String rid2 = entity.rid;
		if (rid2 != null) {
			stmt.bindString(4, rid2);
		}
		stmt.bindLong(5, entity.enabled);
		stmt.bindLong(6, entity.index);
		final String label = entity.label;
		if (label != null) {
			stmt.bindString(7, label);
		}
		final String hexValue = entity.hexValue;
		if (hexValue != null) {
			stmt.bindString(8, hexValue);
		}
		final String exponent = entity.exponent;
		if (exponent != null) {
			stmt.bindString(9, exponent);
		}
		stmt.bindLong(10, entity.flag);
		stmt.bindLong(11, entity.priority);
		stmt.bindLong(12, entity.terminalFlag);
		final String version = entity.version;
		if (version != null) {
			stmt.bindString(13, version);
		}
		final String tacDefault = entity.tacDefault;
		if (tacDefault != null) {
			stmt.bindString(14, tacDefault);
		}
		final String tacOnline = entity.tacOnline;
		if (tacOnline != null) {
			stmt.bindString(15, tacOnline);
		}
		final String tacDenial = entity.tacDenial;
		if (tacDenial != null) {
			stmt.bindString(16, tacDenial);
		}
		stmt.bindLong(17, entity.contactless);
		final String asi = entity.asi;
		if (asi != null) {
			stmt.bindString(18, asi);
		}
		stmt.bindLong(19, entity.partialSelect);
		final String appVersion = entity.appVersion;
		if (appVersion != null) {
			stmt.bindString(20, appVersion);
		}
		final String iccAid = entity.iccAid;
		if (iccAid != null) {
			stmt.bindString(21, iccAid);
		}
		stmt.bindLong(22, entity.onlinePin);
		stmt.bindLong(23, entity.offlinePin);
		stmt.bindLong(24, entity.maxAmount);
		stmt.bindLong(25, entity.minAmount);
		stmt.bindLong(26, entity.threshold);
		stmt.bindLong(27, entity.sortOrder);
	}

	/**
	 * Same mapping for greenDAO's DatabaseStatement wrapper. AbstractDao uses the SQLiteStatement
	 * overload only on a plain Android database, so both bodies must stay identical.
	 */
	@Override
	public final void bindValues(final DatabaseStatement stmt,final  Object entityObj) {
		final AIDTable entity = (AIDTable) entityObj;
		stmt.clearBindings();

		final Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		final String aid = entity.aid;
		if (aid != null) {
			stmt.bindString(2, aid);
		}
		final String name = entity.name;
		if (name != null) {
			stmt.bindString(3, name);
		}
		final String rid2 = entity.rid;
		if (rid2 != null) {
			stmt.bindString(4, rid2);
		}
		stmt.bindLong(5, entity.enabled);
		stmt.bindLong(6, entity.index);
		final String label = entity.label;
		if (label != null) {
			stmt.bindString(7, label);
		}
		final String hexValue = entity.hexValue;
		if (hexValue != null) {
			stmt.bindString(8, hexValue);
		}
		final String exponent = entity.exponent;
		if (exponent != null) {
			stmt.bindString(9, exponent);
		}
		stmt.bindLong(10, entity.flag);
		stmt.bindLong(11, entity.priority);
		stmt.bindLong(12, entity.terminalFlag);
		final String version = entity.version;
		if (version != null) {
			stmt.bindString(13, version);
		}
		final String tacDefault = entity.tacDefault;
		if (tacDefault != null) {
			stmt.bindString(14, tacDefault);
		}
		final String tacOnline = entity.tacOnline;
		if (tacOnline != null) {
			stmt.bindString(15, tacOnline);
		}
		final String tacDenial = entity.tacDenial;
		if (tacDenial != null) {
			stmt.bindString(16, tacDenial);
		}
		stmt.bindLong(17, entity.contactless);
		final String asi = entity.asi;
		if (asi != null) {
			stmt.bindString(18, asi);
		}
		stmt.bindLong(19, entity.partialSelect);
		final String appVersion = entity.appVersion;
		if (appVersion != null) {
			stmt.bindString(20, appVersion);
		}
		final String iccAid = entity.iccAid;
		if (iccAid != null) {
			stmt.bindString(21, iccAid);
		}
		stmt.bindLong(22, entity.onlinePin);
		stmt.bindLong(23, entity.offlinePin);
		stmt.bindLong(24, entity.maxAmount);
		stmt.bindLong(25, entity.minAmount);
		stmt.bindLong(26, entity.threshold);
		stmt.bindLong(27, entity.sortOrder);
	}

	/**
	 * Reads the key from cursor column 0. The isNull test returns null for a NULL column, where
	 * getLong would give 0.
	 */
	@Override
	public final Long readKey(final Cursor cursor, int offset) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	/**
	 * Builds a full entity with the two-argument readEntity and passes it with the target to
	 * EntityFields.copy, so the caller keeps its own instance.
	 */
	@Override
	public final void readEntity(Cursor cursor, Object entity, int offset) {
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	/**
	 * Passes the 27 columns to the AIDTable constructor in column order. Nullable columns go
	 * through isNull, so NULL becomes null instead of a getter default. Columns typed Byte.TYPE in
	 * Properties are read with getShort and narrowed to byte: a stored 200 comes back as -56, and
	 * only values from -128 to 127 survive unchanged.
	 */
	@Override
	public final Object readEntity(final Cursor cursor, int offset) {
		return new AIDTable(
				cursor.isNull(0) ? null : cursor.getLong(0),
						cursor.isNull(1) ? null : cursor.getString(1),
								cursor.isNull(2) ? null : cursor.getString(2),
										cursor.isNull(3) ? null : cursor.getString(3),
												(byte) cursor.getShort(4),
												cursor.getInt(5),
												cursor.isNull(6) ? null : cursor.getString(6),
														cursor.isNull(7) ? null : cursor.getString(7),
																cursor.isNull(8) ? null : cursor.getString(8),
																		(byte) cursor.getShort(9),
																		cursor.getInt(10),
																		(byte) cursor.getShort(11),
																		cursor.isNull(12) ? null : cursor.getString(12),
																				cursor.isNull(13) ? null : cursor.getString(13),
																						cursor.isNull(14) ? null : cursor.getString(14),
																								cursor.isNull(15) ? null : cursor.getString(15),
																										(byte) cursor.getShort(16),
																										cursor.isNull(17) ? null : cursor.getString(17),
																												(byte) cursor.getShort(18),
																												cursor.isNull(19) ? null : cursor.getString(19),
																														cursor.isNull(20) ? null : cursor.getString(20),
																																(byte) cursor.getShort(21),
																																(byte) cursor.getShort(22),
																																cursor.getInt(23),cursor.getInt(24),cursor.getInt(25),
																																cursor.getInt(26));
	}

	/**
	 * Called after an insert with the new row id. It writes that id into the entity so later
	 * updates and deletes address the row, and returns the same value boxed.
	 */
	@Override
	public final Long updateKeyAfterInsert(final Object entityObj, final long rowId) {
		return ((AIDTable) entityObj).id = rowId;
	}
	/**
	 * A null entity yields null rather than an exception.
	 */
	@Override
	public final Long getKey(final Object entityObj) {
		final AIDTable entity = (AIDTable) entityObj;
		return entity != null ? entity.id : null;
	}
	/**
	 * Unlike getKey, this does not check for null and needs a non-null entity; true means the
	 * entity already carries an id.
	 */
	@Override
	public final boolean hasKey(final Object entityObj) {
		return ((AIDTable) entityObj).id != null;
	}

	/**
	 * Each Property gives the ordinal, Java type, property name, primary-key flag and SQL column
	 * name. The ordinal must equal the cursor index used above and be one less than the bind
	 * index.
	 */
	public static class Properties{
		public final static Property Id = new Property(0, Long.class, "id",
				true, "id");
		public final static Property Aid = new Property(1, String.class,
				"aid", false, "aid");
		public final static Property AppLabel = new Property(2, String.class,
				"appLabel", false, "appLabel");
		public final static Property AppPreferredName = new Property(3, String.class,
				"appPreferredName", false, "appPreferredName");
		/**
		 * SQL accepts wider integers in this column, but readEntity narrows them to byte.
		 */
		public final static Property AppPriority = new Property(4, Byte.TYPE,
				"appPriority", false, "appPriority");
		public final static Property TermFloorLimit = new Property(5, Integer.TYPE,
				"termFloorLimit", false, "termFloorLimit");
		/**
		 * Where the property and column names differ, as here, SQL built from Properties uses the
		 * last argument, TACDefault.
		 */
		public final static Property TermActionCodeDefault = new Property(6, String.class,
				"termActionCodeDefault", false, "TACDefault");
		public final static Property TermActionCodeDenial = new Property(7, String.class,
				"termActionCodeDenial", false, "TACDenial");
		public final static Property TermActionCodeOnline = new Property(8, String.class,
				"termActionCodeOnline", false, "TACOnline");
		public final static Property TargetPercentage = new Property(9, Byte.TYPE,
				"targetPercentage", false, "targetPercentage");
		public final static Property ThresholdValue = new Property(10, Integer.TYPE,
				"thresholdValue", false, "thresholdValue");
		public final static Property MaxTargetPercentage = new Property(11, Byte.TYPE,
				"maxTargetPercentage", false, "maxTargetPercentage");
		public final static Property AcquirerId = new Property(12, String.class,
				"acquirerId", false, "acquirerId");
		public final static Property Mcc = new Property(13, String.class,
				"mcc", false, "mcc");
		public final static Property Mid = new Property(14, String.class,
				"mid", false, "mid");
		public final static Property AppVersionNumber = new Property(15, String.class,
				"appVersionNumber", false, "appVersionNumber");
		public final static Property PosEntryMode = new Property(16, Byte.TYPE,
				"posEntryMode", false, "posEntryMode");
		public final static Property TransReferCurrencyCode = new Property(17, String.class,
				"transReferCurrencyCode", false, "transReferCurrencyCode");
		public final static Property TransReferCurrencyExponent = new Property(18, Byte.TYPE,
				"transReferCurrencyExponent", false, "transReferCurrencyExponent");
		public final static Property DefaultDDOL = new Property(19, String.class,
				"defaultDDOL", false, "defaultDDOL");
		public final static Property DefaultTDOL = new Property(20, String.class,
				"defaultTDOL", false, "defaultTDOL");
		public final static Property SupportOnlinePin = new Property(21, Byte.TYPE,
				"supportOnlinePin", false, "supportOnlinePin");
		public final static Property NeedCompleteMatching = new Property(22, Byte.TYPE,
				"needCompleteMatching", false, "needCompleteMatching");
		public final static Property ContactlessLimit = new Property(23, Integer.TYPE,
				"contactlessLimit", false, "contactlessLimit");
		public final static Property CvmLimit = new Property(24, Integer.TYPE,
				"cvmLimit", false, "cvmLimit");
		public final static Property ContactlessFloorLimit = new Property(25, Integer.TYPE,
				"contactlessFloorLimit", false, "contactlessFloorLimit");
		public final static Property UpcashTransLimit = new Property(26, Integer.TYPE,
				"upcashTransLimit", false, "ECTermTransLimit");

	}

}
