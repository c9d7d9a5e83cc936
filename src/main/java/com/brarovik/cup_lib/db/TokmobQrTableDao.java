/*
 * Maps QR payment entities to and from the SQLite table tokmob_qr through greenDAO. createTable
 * and dropTable manage the table. bindValues writes an entity into an insert or update statement
 * at parameters 1 to 26, and readEntity builds one from cursor columns offset+0 to offset+25.
 * Properties gives query code the same 26 columns. These lists and the column order of createTable
 * must stay in step: parameter n, cursor offset n-1 and property ordinal n-1 all name one column.
 * The id key stays null until SQLite assigns it on insert, when updateKeyAfterInsert stores it
 * back.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import app.db.TokmobQrTable;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps TokmobQrTable (merchant QR payments) to tokmob_qr; qrContent is the transStatus column (Waiting, Verified, Paid, Refunded, AutoReversal) and flag is the batchFlag column, 1 once the payment is in a closed batch.
 */
public final class TokmobQrTableDao extends AbstractDao<TokmobQrTable, Long> {
	/**
	 * Must stay equal to the table name written literally in createTable and dropTable.
	 */
	public static final String TABLENAME = "tokmob_qr";

	public TokmobQrTableDao(DaoConfig config) {
		super(config);
	}

	/**
	 * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
	 * database that already has the table does nothing. With false, that case raises an SQL error.
	 */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Primitive fields map to INTEGER NOT NULL columns, matching the unconditional binds in
		// bindValues; String and Long fields map to nullable columns. AUTOINCREMENT makes SQLite
		// hand out ids that are never reused after a row is deleted.
		db.execSQL("CREATE TABLE " + constraint + "\"tokmob_qr\" (" +
				"\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"status\" INTEGER NOT NULL ," + // 1: status
				"\"invoiceNum\" TEXT," + // 2: invoiceNum
				"\"timeStamp\" INTEGER NOT NULL ," + // 3: timeStamp
				"\"amount\" INTEGER NOT NULL ," + // 4: amount
				"\"redeemAmt\" INTEGER NOT NULL ," + // 5: redeemAmt
				"\"updateTime\" INTEGER NOT NULL ," + // 6: updateTime
				"\"paid\" INTEGER NOT NULL ," + // 7: paid
				"\"qrCode\" TEXT," + // 8: qrCode
				"\"transStatus\" TEXT," + // 9: qrContent
				"\"mobile\" TEXT," + // 10: mobile
				"\"countryPrefix\" TEXT," + // 11: countryPrefix
				"\"customId\" TEXT," + // 12: customId
				"\"requestId\" TEXT," + // 13: requestId
				"\"merchantId\" TEXT," + // 14: merchantId
				"\"terminalId\" TEXT," + // 15: terminalId
				"\"operator\" TEXT," + // 16: operator
				"\"remark\" TEXT," + // 17: remark
				"\"expiry\" INTEGER NOT NULL ," + // 18: expiry
				"\"payerName\" TEXT," + // 19: payerName
				"\"payerPhone\" TEXT," + // 20: payerPhone
				"\"payerEmail\" TEXT," + // 21: payerEmail
				"\"couponCode\" TEXT," + // 22: couponCode
				"\"bankCode\" TEXT," + // 23: bankCode
				"\"currency\" TEXT," + // 24: currency
				"\"batchFlag\" INTEGER NOT NULL );"); // 25: flag
	}

	/**
	 * Drops the table with all its rows; with ifExists false, a missing table is an SQL error.
	 */
	public static void dropTable(Database db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tokmob_qr\"");
	}

	@Override
	public final void bindValues(DatabaseStatement stmt, TokmobQrTable entity) {
		// A statement can be bound again for another entity, and a null field below is simply not
		// bound. Clearing first resets every parameter to NULL, so a null field cannot keep the
		// previous entity's value.
		stmt.clearBindings();

		// A null id leaves parameter 1 NULL, so on insert SQLite picks the next id; a set id makes
		// the statement target that row.
		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.status);

		String invoiceNum = entity.invoiceNum;
		if (invoiceNum != null) {
			stmt.bindString(3, invoiceNum);
		}
		stmt.bindLong(4, entity.timeStamp);
		stmt.bindLong(5, entity.amount);
		stmt.bindLong(6, entity.redeemAmt);
		stmt.bindLong(7, entity.updateTime);
		// Stored as 1 or 0; readEntity reads any nonzero value back as true.
		stmt.bindLong(8, entity.paid ? 1L : 0L);

		String qrCode = entity.qrCode;
		if (qrCode != null) {
			stmt.bindString(9, qrCode);
		}

		// Parameter indices follow createTable's column order, not the entity's field names.
		// Renaming a field changes nothing, but moving a column means renumbering every later
		// bind.
		String qrContent = entity.qrContent;
		if (qrContent != null) {
			stmt.bindString(10, qrContent);
		}

		String mobile = entity.mobile;
		if (mobile != null) {
			stmt.bindString(11, mobile);
		}

		String countryPrefix = entity.countryPrefix;
		if (countryPrefix != null) {
			stmt.bindString(12, countryPrefix);
		}

		String customId = entity.customId;
		if (customId != null) {
			stmt.bindString(13, customId);
		}

		String requestId = entity.requestId;
		if (requestId != null) {
			stmt.bindString(14, requestId);
		}

		String merchantId = entity.merchantId;
		if (merchantId != null) {
			stmt.bindString(15, merchantId);
		}

		String terminalId = entity.terminalId;
		if (terminalId != null) {
			stmt.bindString(16, terminalId);
		}

		String operator = entity.operator;
		if (operator != null) {
			stmt.bindString(17, operator);
		}

		String remark = entity.remark;
		if (remark != null) {
			stmt.bindString(18, remark);
		}
		// expiry is primitive and bound unconditionally, so it stores 0 rather than NULL when
		// never set.
		stmt.bindLong(19, entity.expiry);

		String payerName = entity.payerName;
		if (payerName != null) {
			stmt.bindString(20, payerName);
		}

		String payerPhone = entity.payerPhone;
		if (payerPhone != null) {
			stmt.bindString(21, payerPhone);
		}

		String payerEmail = entity.payerEmail;
		if (payerEmail != null) {
			stmt.bindString(22, payerEmail);
		}

		String couponCode = entity.couponCode;
		if (couponCode != null) {
			stmt.bindString(23, couponCode);
		}

		String bankCode = entity.bankCode;
		if (bankCode != null) {
			stmt.bindString(24, bankCode);
		}

		String currency = entity.currency;
		if (currency != null) {
			stmt.bindString(25, currency);
		}
		// The last parameter, 26, fills batchFlag; the byte widens to a long without changing its
		// value.
		stmt.bindLong(26, entity.flag);
	}

	@Override
	public final void bindValues(SQLiteStatement stmt, TokmobQrTable entity) {
		// Wraps the platform statement so both overloads share the single binding order above.
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	public final boolean isEntityUpdateable() {
		// Returning true marks rows of this table as updatable through this DAO.
		return true;
	}

	@Override
	public final void readEntity(Cursor cursor, TokmobQrTable entity, int offset) {
		// Reads the row into a fresh entity and passes it with the target to EntityFields.copy, so
		// both readEntity overloads use the one column mapping below.
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	@Override
	public final TokmobQrTable readEntity(Cursor cursor, int offset) {
		// Column i of the row is at offset+i, so the row can start partway through a wider cursor:
		// with offset 0 amount is column 4, with offset 10 it is column 14. Nullable columns are
		// tested with isNull first so NULL comes back as null; NOT NULL columns are read directly.
		// Byte fields go through getShort and a cast, so a stored 300 would come back as 44.
		return new TokmobQrTable(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				(byte) cursor.getShort(offset + 1), // status
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // invoiceNum
				cursor.getLong(offset + 3), // timeStamp
				cursor.getLong(offset + 4), // amount
				cursor.getLong(offset + 5), // redeemAmt
				cursor.getLong(offset + 6), // updateTime
				cursor.getShort(offset + 7) != 0, // paid
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // qrCode
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // qrContent
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobile
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // countryPrefix
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // customId
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // requestId
				cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // merchantId
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // terminalId
				cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // operator
				cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remark
				cursor.getLong(offset + 18), // expiry
				cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // payerName
				cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // payerPhone
				cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // payerEmail
				cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // couponCode
				cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // bankCode
				cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // currency
				(byte) cursor.getShort(offset + 25) // flag
		);
	}

	@Override
	public final Long updateKeyAfterInsert(TokmobQrTable entity, long rowId) {
		// rowId is the id SQLite assigned on insert. Writing it into entity.id lets later updates
		// and deletes of the same object find its row, and hasKey is true from then on.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		// Reads only the id column at offset, giving null for a NULL id.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public final boolean hasKey(TokmobQrTable entity) {
		// False for an entity never inserted and never given an id.
		return entity.id != null;
	}

	@Override
	public final Long getKey(TokmobQrTable entity) {
		// Returns null for a null entity instead of throwing.
		return entity != null ? entity.id : null;
	}

	/**
	 * Properties of entity TokmobQrTable, one per column.
	 */
	public static class Properties {
		/**
		 * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
		 * column name. The ordinal equals the column's cursor offset and is one less than its bind
		 * parameter.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property Status = new Property(1, byte.class, "status", false, "status");
		public final static Property InvoiceNum = new Property(2, String.class, "invoiceNum", false, "invoiceNum");
		public final static Property TimeStamp = new Property(3, long.class, "timeStamp", false, "timeStamp");
		public final static Property Amount = new Property(4, long.class, "amount", false, "amount");
		public final static Property RedeemAmt = new Property(5, long.class, "redeemAmt", false, "redeemAmt");
		public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "updateTime");
		public final static Property Paid = new Property(7, boolean.class, "paid", false, "paid");
		public final static Property QrCode = new Property(8, String.class, "qrCode", false, "qrCode");
		public final static Property TransStatus = new Property(9, String.class, "qrContent", false, "transStatus");
		public final static Property Mobile = new Property(10, String.class, "mobile", false, "mobile");
		public final static Property CountryPrefix = new Property(11, String.class, "countryPrefix", false, "countryPrefix");
		public final static Property CustomId = new Property(12, String.class, "customId", false, "customId");
		public final static Property RequestId = new Property(13, String.class, "requestId", false, "requestId");
		public final static Property MerchantId = new Property(14, String.class, "merchantId", false, "merchantId");
		public final static Property TerminalId = new Property(15, String.class, "terminalId", false, "terminalId");
		public final static Property Operator = new Property(16, String.class, "operator", false, "operator");
		public final static Property Remark = new Property(17, String.class, "remark", false, "remark");
		public final static Property Expiry = new Property(18, long.class, "expiry", false, "expiry");
		public final static Property PayerName = new Property(19, String.class, "payerName", false, "payerName");
		public final static Property PayerPhone = new Property(20, String.class, "payerPhone", false, "payerPhone");
		public final static Property PayerEmail = new Property(21, String.class, "payerEmail", false, "payerEmail");
		public final static Property CouponCode = new Property(22, String.class, "couponCode", false, "couponCode");
		public final static Property BankCode = new Property(23, String.class, "bankCode", false, "bankCode");
		public final static Property Currency = new Property(24, String.class, "currency", false, "currency");
		/**
		 * The field is flag and the column is batchFlag. As the last property, its ordinal 25
		 * matches the final readEntity column and bind parameter 26.
		 */
		public final static Property BatchFlag = new Property(25, byte.class, "flag", false, "batchFlag");
	}

}
