/* Stand-in for xUtils 2's DbUtils, written for this project: stores entities in an SQLite database of the app
 * (context.openOrCreateDatabase), one table per entity class, created when first used (see db.sqlite.Table for the
 * mapping). create shares one open instance per database file. With configAllowTransaction(true) each write runs in
 * its own transaction. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.Table;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<Table> createdTables = Collections.synchronizedSet(new HashSet<Table>());
	private volatile boolean allowTransaction;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		synchronized (OPEN) {
			DbUtils dbUtils = OPEN.get(path);
			if (dbUtils == null || !dbUtils.db.isOpen()) {
				dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
				OPEN.put(path, dbUtils);
			}
			return dbUtils;
		}
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/**
	 * Inserts the entity as a new row and sets its id field to the row's id.
	 */
	public void save(Object entity) {
		Table table = table(entity.getClass());
		begin();
		try {
			table.insert(db, entity);
			succeed();
		} finally {
			end();
		}
	}

	/**
	 * Writes the named columns (every column if none are named) to the row with the entity's id.
	 */
	public void update(Object entity, String... updateColumnNames) {
		Table table = table(entity.getClass());
		begin();
		try {
			table.update(db, entity, updateColumnNames);
			succeed();
		} finally {
			end();
		}
	}

	/**
	 * The first entity that the selector matches, or null.
	 */
	public <T> T findFirst(Selector selector) {
		return ensureCreated(Table.of(selector)).findFirst(db, selector);
	}

	private Table table(Class<?> type) {
		return ensureCreated(Table.of(type));
	}

	private Table ensureCreated(Table table) {
		if (!createdTables.contains(table)) {
			table.create(db);
			createdTables.add(table);
		}
		return table;
	}

	private void begin() {
		if (allowTransaction) {
			db.beginTransaction();
		}
	}

	private void succeed() {
		if (allowTransaction) {
			db.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			db.endTransaction();
		}
	}
}
