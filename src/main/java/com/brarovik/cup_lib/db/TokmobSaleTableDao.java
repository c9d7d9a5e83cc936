/*
 * Maps loyalty sale entities to and from the SQLite table tokmob_sale through greenDAO, in the
 * same shape as the QR table mapping. createTable fixes 16 columns, bindValues writes parameters 1
 * to 16, readEntity reads offset+0 to offset+15, and Properties lists them for queries, all in one
 * order. The id key stays null until insert, when updateKeyAfterInsert stores the id SQLite
 * assigned.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import app.db.TokmobSaleTable;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps TokmobSaleTable (GEMS loyalty sales) to tokmob_sale; the entity's status is the batchFlag column, 1 once the sale is in a closed batch.
 */
public final class TokmobSaleTableDao extends AbstractDao<TokmobSaleTable, Long> {
	/**
	 * Must match the literal table name in createTable and dropTable.
	 */
	public static final String TABLENAME = "tokmob_sale";

	public TokmobSaleTableDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// payResult and the three flag columns are INTEGER NOT NULL holding bytes. requestIdList
		// is a single TEXT column, so whatever list it carries is stored as one string.
		db.execSQL("CREATE TABLE " + constraint + "\"tokmob_sale\" (" +
				"\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"invoiceNum\" TEXT," + // 1: invoiceNum
				"\"timeStamp\" INTEGER NOT NULL ," + // 2: timeStamp
				"\"currencyCode\" TEXT," + // 3: currencyCode
				"\"totalAmt\" INTEGER NOT NULL ," + // 4: totalAmt
				"\"redeemAmt\" INTEGER NOT NULL ," + // 5: redeemAmt
				"\"payResult\" INTEGER NOT NULL ," + // 6: payResult
				"\"redeemFlag\" INTEGER NOT NULL ," + // 7: redeemFlag
				"\"cardPayFlag\" INTEGER NOT NULL ," + // 8: cardPayFlag
				"\"earnFlag\" INTEGER NOT NULL ," + // 9: earnFlag
				"\"mobile\" TEXT," + // 10: mobile
				"\"countryPrefix\" TEXT," + // 11: countryPrefix
				"\"qr\" TEXT," + // 12: qr
				"\"customId\" TEXT," + // 13: customId
				"\"requestIdList\" TEXT," + // 14: requestIdList
				"\"batchFlag\" INTEGER NOT NULL );"); // 15: status
	}

	/**
	 * Removes the table with all sale rows; with ifExists false, a missing table is an SQL error.
	 */
	public static void dropTable(Database db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tokmob_sale\"");
	}

	@Override
	public final void bindValues(DatabaseStatement stmt, TokmobSaleTable entity) {
		// Resets every parameter to NULL first, so the skipped binds for null strings below leave
		// NULL rather than a value bound for an earlier entity.
		stmt.clearBindings();

		// A null id leaves parameter 1 NULL and lets SQLite assign the next id on insert.
		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String invoiceNum = entity.invoiceNum;
		if (invoiceNum != null) {
			stmt.bindString(2, invoiceNum);
		}
		stmt.bindLong(3, entity.timeStamp);

		String currencyCode = entity.currencyCode;
		if (currencyCode != null) {
			stmt.bindString(4, currencyCode);
		}
		stmt.bindLong(5, entity.totalAmt);
		stmt.bindLong(6, entity.redeemAmt);
		// payResult and the flags are bytes widened to long here and narrowed back with a byte
		// cast in readEntity, so each value reads back unchanged.
		stmt.bindLong(7, entity.payResult);
		stmt.bindLong(8, entity.redeemFlag);
		stmt.bindLong(9, entity.cardPayFlag);
		stmt.bindLong(10, entity.earnFlag);

		String mobile = entity.mobile;
		if (mobile != null) {
			stmt.bindString(11, mobile);
		}

		String countryPrefix = entity.countryPrefix;
		if (countryPrefix != null) {
			stmt.bindString(12, countryPrefix);
		}

		String qr = entity.qr;
		if (qr != null) {
			stmt.bindString(13, qr);
		}

		String customId = entity.customId;
		if (customId != null) {
			stmt.bindString(14, customId);
		}

		String requestIdList = entity.requestIdList;
		if (requestIdList != null) {
			stmt.bindString(15, requestIdList);
		}
		// Parameter 16 closes the list. A column added to createTable needs its bind here, its
		// cursor read in readEntity and a property with the next ordinal.
		stmt.bindLong(16, entity.status);
	}

	@Override
	public final void bindValues(SQLiteStatement stmt, TokmobSaleTable entity) {
		// Lets the platform SQLiteStatement use the same binding order through greenDAO's wrapper.
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public final void readEntity(Cursor cursor, TokmobSaleTable entity, int offset) {
		// Builds a fresh entity with readEntity(Cursor, int) and hands it with the target to
		// EntityFields.copy, so one column mapping serves both overloads.
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	@Override
	public final TokmobSaleTable readEntity(Cursor cursor, int offset) {
		// Reads column i at offset+i; for example, with offset 0 totalAmt is column 4 and
		// redeemFlag column 7. Only the id and TEXT columns are tested with isNull, since the rest
		// are NOT NULL.
		return new TokmobSaleTable(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // invoiceNum
				cursor.getLong(offset + 2), // timeStamp
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // currencyCode
				cursor.getLong(offset + 4), // totalAmt
				cursor.getLong(offset + 5), // redeemAmt
				(byte) cursor.getShort(offset + 6), // payResult
				(byte) cursor.getShort(offset + 7), // redeemFlag
				(byte) cursor.getShort(offset + 8), // cardPayFlag
				(byte) cursor.getShort(offset + 9), // earnFlag
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobile
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // countryPrefix
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // qr
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // customId
				cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // requestIdList
				(byte) cursor.getShort(offset + 15) // status
		);
	}

	@Override
	public final Long updateKeyAfterInsert(TokmobSaleTable entity, long rowId) {
		// Stores the assigned row id in the entity so later updates and deletes of that object
		// reach its row.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		// Null for a NULL id column at offset.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public final boolean hasKey(TokmobSaleTable entity) {
		// False for a sale never inserted and never given an id.
		return entity.id != null;
	}

	@Override
	public final Long getKey(TokmobSaleTable entity) {
		// Returns null for a null entity instead of throwing.
		return entity != null ? entity.id : null;
	}

	/**
	 * Properties of entity TokmobSaleTable, one per column.
	 */
	public static class Properties {
		/**
		 * Ordinals run 0 to 15 in createTable order, so each equals its column's cursor offset and
		 * is one less than its bind parameter.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property InvoiceNum = new Property(1, String.class, "invoiceNum", false, "invoiceNum");
		public final static Property TimeStamp = new Property(2, long.class, "timeStamp", false, "timeStamp");
		public final static Property CurrencyCode = new Property(3, String.class, "currencyCode", false, "currencyCode");
		public final static Property TotalAmt = new Property(4, long.class, "totalAmt", false, "totalAmt");
		public final static Property RedeemAmt = new Property(5, long.class, "redeemAmt", false, "redeemAmt");
		public final static Property PayResult = new Property(6, byte.class, "payResult", false, "payResult");
		public final static Property RedeemFlag = new Property(7, byte.class, "redeemFlag", false, "redeemFlag");
		public final static Property CardPayFlag = new Property(8, byte.class, "cardPayFlag", false, "cardPayFlag");
		public final static Property EarnFlag = new Property(9, byte.class, "earnFlag", false, "earnFlag");
		public final static Property Mobile = new Property(10, String.class, "mobile", false, "mobile");
		public final static Property CountryPrefix = new Property(11, String.class, "countryPrefix", false, "countryPrefix");
		public final static Property Qr = new Property(12, String.class, "qr", false, "qr");
		public final static Property CustomId = new Property(13, String.class, "customId", false, "customId");
		public final static Property RequestIdList = new Property(14, String.class, "requestIdList", false, "requestIdList");
		/**
		 * The property is BatchFlag over the batchFlag column, but the entity field is status, so
		 * queries name BatchFlag while entities read and write status.
		 */
		public final static Property BatchFlag = new Property(15, byte.class, "status", false, "batchFlag");
	}

}
