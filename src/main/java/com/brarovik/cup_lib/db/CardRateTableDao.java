/*
 * Maps CardRateTable entities to rows of the card_rate SQLite table for greenDAO. The static
 * createTable and dropTable build and remove the schema and its index. The two bindValues
 * overloads write an entity's fields into statement parameters 1 to 9, and readEntity rebuilds an
 * entity from cursor columns 0 to 8 in the same order. Column positions must match across
 * createTable, both bindValues methods, readEntity and the Properties ordinals, so adding or
 * moving a column means changing all of them together.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import app.db.CardRateTable;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public final class CardRateTableDao extends AbstractDao<CardRateTable, Long> {
	/**
	 * The SQL strings below repeat this name inside quotes rather than reading this constant, so a
	 * rename has to touch both.
	 */
	public static final String TABLENAME = "card_rate";

	public CardRateTableDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true, both the table and the index statements gain IF NOT EXISTS, so
		// running createTable against an existing schema does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		String sql = "CREATE TABLE " + constraint + "\"card_rate\" (" +//
				"\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"expiration_date\" TEXT," + // 1: expiration
				"\"currency_from\" INTEGER NOT NULL ," + // 2: currencyFrom
				"\"currency_to\" INTEGER NOT NULL ," + // 3: currencyTo
				"\"currency_str_from\" TEXT," + // 4: currencyStrFrom
				"\"currency_str_to\" TEXT," + // 5: currencyStrTo
				"\"amount_from\" INTEGER," + // 6: amountFrom
				"\"amount_to\" INTEGER," + // 7: amountTo
				"\"addi_info\" TEXT);"; // 8: addiInfo
		db.execSQL(sql);
		// Since id alone is the primary key, no two rows can ever share this id, currency_from and
		// currency_to triple, so the index adds a lookup order but never rejects an insert by
		// itself.
		sql = "CREATE UNIQUE INDEX " + constraint + "IDX_card_rate_id_currency_from_currency_to_DESC" +
				" ON \"card_rate\"" +
				" (\"id\" ASC,\"currency_from\" ASC,\"currency_to\" DESC);";
		db.execSQL(sql);
	}

	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"card_rate\"";
		db.execSQL(sql);
	}

	@Override
	public final void bindValues(DatabaseStatement stmt, CardRateTable entity) {
		// Statements are reused between entities, so bindings are cleared first; a null field is
		// then left unbound and stored as NULL rather than keeping the value bound for the
		// previous entity.
		stmt.clearBindings();

		Long id = entity.id;
		// A null id stays unbound, letting SQLite assign the next AUTOINCREMENT row id, which
		// updateKeyAfterInsert then writes back into the entity.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String expiration = entity.expiration;
		if (expiration != null) {
			stmt.bindString(2, expiration);
		}
		// currencyFrom and currencyTo are primitives, so they are always bound, matching their NOT
		// NULL columns.
		stmt.bindLong(3, entity.currencyFrom);
		stmt.bindLong(4, entity.currencyTo);

		String currencyStrFrom = entity.currencyStrFrom;
		if (currencyStrFrom != null) {
			stmt.bindString(5, currencyStrFrom);
		}

		String currencyStrTo = entity.currencyStrTo;
		if (currencyStrTo != null) {
			stmt.bindString(6, currencyStrTo);
		}

		Long amountFrom = entity.amountFrom;
		if (amountFrom != null) {
			stmt.bindLong(7, amountFrom);
		}

		Long amountTo = entity.amountTo;
		if (amountTo != null) {
			stmt.bindLong(8, amountTo);
		}

		String addiInfo = entity.addiInfo;
		if (addiInfo != null) {
			stmt.bindString(9, addiInfo);
		}
	}

	@Override
	public final void bindValues(SQLiteStatement stmt, CardRateTable entity) {
		// Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; the
		// two methods must change together.
		stmt.clearBindings();

		Long id = entity.id;
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String expiration = entity.expiration;
		if (expiration != null) {
			stmt.bindString(2, expiration);
		}
		stmt.bindLong(3, entity.currencyFrom);
		stmt.bindLong(4, entity.currencyTo);

		String currencyStrFrom = entity.currencyStrFrom;
		if (currencyStrFrom != null) {
			stmt.bindString(5, currencyStrFrom);
		}

		String currencyStrTo = entity.currencyStrTo;
		if (currencyStrTo != null) {
			stmt.bindString(6, currencyStrTo);
		}

		Long amountFrom = entity.amountFrom;
		if (amountFrom != null) {
			stmt.bindLong(7, amountFrom);
		}

		Long amountTo = entity.amountTo;
		if (amountTo != null) {
			stmt.bindLong(8, amountTo);
		}

		String addiInfo = entity.addiInfo;
		if (addiInfo != null) {
			stmt.bindString(9, addiInfo);
		}
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public final void readEntity(Cursor cursor, CardRateTable entity, int offset) {
		// Fills an existing entity by building a fresh one from the cursor and passing it, with
		// the target, to EntityFields.copy.
		EntityFields.copy(readEntity(cursor, offset), entity);
	}

	@Override
	public final CardRateTable readEntity(Cursor cursor, int offset) {
		// Nullable columns go through isNull so SQL NULL comes back as Java null; the two currency
		// columns are NOT NULL and are read straight into ints.
		CardRateTable entity = new CardRateTable(//
				cursor.isNull(0) ? null
						: cursor.getLong(0), // id
				cursor.isNull(1) ? null : cursor.getString(1), // expiration
				cursor.getInt(2), // currencyFrom
				cursor.getInt(3), // currencyTo
				cursor.isNull(4) ? null : cursor.getString(4), // currencyStrFrom
				cursor.isNull(5) ? null : cursor.getString(5), // currencyStrTo
				cursor.isNull(6) ? null : cursor.getLong(6), // amountFrom
				cursor.isNull(7) ? null : cursor.getLong(7), // amountTo
				cursor.isNull(8) ? null : cursor.getString(8) // addiInfo
		);
		return entity;
	}

	@Override
	public final Long updateKeyAfterInsert(CardRateTable entity, long rowId) {
		// Stores the row id SQLite generated, so the in-memory entity matches its row and hasKey
		// now returns true.
		entity.id = rowId;
		return rowId;
	}

	@Override
	public final Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	@Override
	public final boolean hasKey(CardRateTable entity) {
		// Dereferences entity, so callers must pass a non-null entity; getKey below instead
		// returns null for a null argument.
		return entity.id != null;
	}

	@Override
	public final Long getKey(CardRateTable entity) {
		return entity != null ? entity.id : null;
	}

	/**
	 * Properties of entity CardRateTable, one per column.
	 */
	public static class Properties {
		/**
		 * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
		 * expiration maps to column expiration_date, so queries built from these constants use the
		 * column name, not the field name.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "id");
		public final static Property Expiration = new Property(1, String.class, "expiration", false,
				"expiration_date");
		public final static Property CurrencyFrom = new Property(2, int.class, "currencyFrom", false,
				"currency_from");
		public final static Property CurrencyTo = new Property(3, int.class, "currencyTo", false, "currency_to");
		public final static Property CurrencyStrFrom = new Property(4, String.class, "currencyStrFrom", false,
				"currency_str_from");
		public final static Property CurrencyStrTo = new Property(5, String.class, "currencyStrTo", false,
				"currency_str_to");
		public final static Property AmountFrom = new Property(6, Long.class, "amountFrom", false, "amount_from");
		public final static Property AmountTo = new Property(7, Long.class, "amountTo", false, "amount_to");
		public final static Property AddiInfo = new Property(8, String.class, "addiInfo", false, "addi_info");
	}

}
