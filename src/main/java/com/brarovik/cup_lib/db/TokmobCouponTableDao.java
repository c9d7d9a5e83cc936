/*
 * Maps TokmobCouponTable entities to the tokmob_coupon table for greenDAO, with a unique index on
 * invoiceNum. bindValues fills parameters 1 to 6 from the entity and readEntity rebuilds it from
 * cursor columns 0 to 5, in the same order as CREATE TABLE and the Properties ordinals. The
 * entity's status field is stored in the batchFlag column as an integer and read back as a byte.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import app.db.TokmobCouponTable;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public final class TokmobCouponTableDao extends AbstractDao<TokmobCouponTable, Long> {
	public static final String TABLENAME = "tokmob_coupon";

	public TokmobCouponTableDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		String sql = "CREATE TABLE " + constraint + "\"tokmob_coupon\" (" +//
				"\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"invoiceNum\" TEXT," + // 1: invoiceNum
				"\"timeStamp\" INTEGER NOT NULL ," + // 2: timeStamp
				"\"couponRef\" TEXT," + // 3: couponRef
				"\"customerCouponId\" TEXT," + // 4: customerCouponId
				"\"batchFlag\" INTEGER NOT NULL );"; // 5: batchFlag
		db.execSQL(sql);
		// A second row with the same non-null invoiceNum fails its insert with a constraint error;
		// SQLite still allows any number of rows whose invoiceNum is NULL.
		sql = "CREATE UNIQUE INDEX " + constraint + "IDX_tokmob_coupon_invoiceNum_DESC" +
				" ON \"tokmob_coupon\"" +
				" (\"invoiceNum\" DESC);";
		db.execSQL(sql);
	}

	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tokmob_coupon\"";
		db.execSQL(sql);
	}

	@Override
	public final void bindValues(DatabaseStatement stmt, TokmobCouponTable entity) {
		// Clearing bindings lets a null invoiceNum, couponRef or customerCouponId be stored as
		// NULL instead of a stale value from the previous entity.
		stmt.clearBindings();

		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String invoiceNum = entity.invoiceNum;
		if (invoiceNum != null) {
			stmt.bindString(2, invoiceNum);
		}
		// timeStamp is a primitive long, bound unconditionally to its NOT NULL column.
		stmt.bindLong(3, entity.timeStamp);

		String couponRef = entity.couponRef;
		if (couponRef != null) {
			stmt.bindString(4, couponRef);
		}

		String customerCouponId = entity.customerCouponId;
		if (customerCouponId != null) {
			stmt.bindString(5, customerCouponId);
		}
		// The byte status widens to long for binding into batchFlag.
		stmt.bindLong(6, entity.status);
	}

	@Override
	public final void bindValues(SQLiteStatement stmt, TokmobCouponTable entity) {
		stmt.clearBindings();

		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String invoiceNum = entity.invoiceNum;
		if (invoiceNum != null) {
			stmt.bindString(2, invoiceNum);
		}
		stmt.bindLong(3, entity.timeStamp);

		String couponRef = entity.couponRef;
		if (couponRef != null) {
			stmt.bindString(4, couponRef);
		}

		String customerCouponId = entity.customerCouponId;
		if (customerCouponId != null) {
			stmt.bindString(5, customerCouponId);
		}
		// Mirrors the DatabaseStatement overload above; both must bind the same six parameters in
		// the same order.
		stmt.bindLong(6, entity.status);
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public final void readEntity(Cursor cursor, TokmobCouponTable entity, int offset) {
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	@Override
	public final TokmobCouponTable readEntity(Cursor cursor, int offset) {
		// batchFlag is read as a short and narrowed to byte, so a stored value outside -128..127
		// wraps (200 reads back as -56); values written by bindValues come from a byte and
		// round-trip unchanged.
		TokmobCouponTable entity = new TokmobCouponTable(//
				cursor.isNull(0) ? null
						: cursor.getLong(0), // id
				cursor.isNull(1) ? null : cursor.getString(1), // invoiceNum
				cursor.getLong(2), // timeStamp
				cursor.isNull(3) ? null : cursor.getString(3), // couponRef
				cursor.isNull(4) ? null : cursor.getString(4), // customerCouponId
				(byte) cursor.getShort(5) // batchFlag
		);
		return entity;
	}

	@Override
	public final Long updateKeyAfterInsert(TokmobCouponTable entity, long rowId) {
		// After insert, the AUTOINCREMENT row id goes into entity.id, so later updates and deletes
		// can find the row by key.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	@Override
	public final boolean hasKey(TokmobCouponTable entity) {
		return entity.id != null;
	}

	@Override
	public final Long getKey(TokmobCouponTable entity) {
		return entity != null ? entity.id : null;
	}

	/**
	 * Properties of entity TokmobCouponTable, one per column.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property InvoiceNum = new Property(1, String.class, "invoiceNum", false, "invoiceNum");
		public final static Property TimeStamp = new Property(2, long.class, "timeStamp", false, "timeStamp");
		public final static Property CouponRef = new Property(3, String.class, "couponRef", false, "couponRef");
		public final static Property CustomerCouponId = new Property(4, String.class, "customerCouponId", false,
				"customerCouponId");
		/**
		 * Ordinal 5 lines up with cursor column 5 and statement parameter 6, the positions used
		 * for batchFlag.
		 */
		public final static Property BatchFlag = new Property(5, byte.class, "batchFlag", false, "batchFlag");
	}

}
