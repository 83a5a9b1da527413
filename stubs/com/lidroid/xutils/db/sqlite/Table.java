/* Part of this project's xUtils stand-in (xUtils has no such class): maps an entity class to its SQLite table by
 * reflection for DbUtils. The table is named after the class's full name (dots and $ made underscores); its columns
 * are the non-static, non-transient fields of the class and its project superclasses; the field "id" (int or long)
 * is the autoincrement primary key. Identifiers are quoted and every value is a bound parameter. */
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one mapping per entity class the first time of is asked for it and keeps it in TABLES, so
 * the fields are reflected over once per class. DbUtils calls create once before a table's first
 * statement. insert and update add one placeholder per column in the column map's order and bind
 * the fields in that same order. findFirst turns the selector's condition into SQL and reads the
 * first matching row into a new instance made through the class's no-argument constructor. A null
 * column leaves a primitive field as the constructor set it and sets an object field to null.
 */
public final class Table {
	private static final String ID = "id";
	private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

	final Class<?> type;
	final String name;
	private final Field idField;
	/** The columns other than id, by name. */
	private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

	private Table(Class<?> type) {
		this.type = type;
		this.name = type.getName().replace('.', '_').replace('$', '_');
		Field id = null;
		for (Class<?> c = type; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("android.");
				c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| columns.containsKey(field.getName()) || (id != null && ID.equals(field.getName()))) {
					continue;
				}
				field.setAccessible(true);
				if (ID.equals(field.getName())) {
					Class<?> t = field.getType();
					if (t != int.class && t != long.class && t != Integer.class && t != Long.class) {
						throw new IllegalArgumentException("the id of " + type.getName() + " must be int or long");
					}
					id = field;
				} else {
					if (sqlType(field.getType()) == null) {
						throw new IllegalArgumentException("unsupported column type " + field);
					}
					columns.put(field.getName(), field);
				}
			}
		}
		if (id == null) {
			throw new IllegalArgumentException(type.getName() + " has no int or long field named id");
		}
		this.idField = id;
	}

	public static Table of(Class<?> type) {
		Table table = TABLES.get(type);
		if (table == null) {
			table = new Table(type);
			TABLES.put(type, table);
		}
		return table;
	}

	/**
	 * The table that the selector reads.
	 */
	public static Table of(Selector selector) {
		return selector.table;
	}

	boolean hasColumn(String column) {
		return ID.equals(column) || columns.containsKey(column);
	}

	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (")
				.append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> column : columns.entrySet()) {
			sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
		}
		db.execSQL(sql.append(')').toString());
	}

	/**
	 * Inserts every column but id, then sets the new row's id on the entity.
	 */
	public void insert(SQLiteDatabase db, Object entity) {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(name));
		if (columns.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (String column : columns.keySet()) {
				if (marks.length() > 0) {
					sql.append(", ");
					marks.append(", ");
				}
				sql.append(quote(column));
				marks.append('?');
			}
			sql.append(") VALUES (").append(marks).append(')');
		}
		SQLiteStatement statement = db.compileStatement(sql.toString());
		try {
			int index = 1;
			for (Field field : columns.values()) {
				bind(statement, index++, get(field, entity));
			}
			long rowId = statement.executeInsert();
			if (rowId == -1) {
				throw new SQLException("insert into " + name + " failed");
			}
			setId(entity, rowId);
		} finally {
			statement.close();
		}
	}

	/**
	 * Writes the named columns (all but id if none are named) of the row whose id is the entity's.
	 */
	public void update(SQLiteDatabase db, Object entity, String... columnNames) {
		List<String> names = columnNames == null || columnNames.length == 0
				? new ArrayList<String>(columns.keySet()) : Arrays.asList(columnNames);
		if (names.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(name)).append(" SET ");
		for (int i = 0; i < names.size(); i++) {
			if (!columns.containsKey(names.get(i))) {
				throw new IllegalArgumentException("no column " + names.get(i) + " to update in " + name);
			}
			sql.append(i > 0 ? ", " : "").append(quote(names.get(i))).append(" = ?");
		}
		sql.append(" WHERE ").append(quote(ID)).append(" = ?");
		SQLiteStatement statement = db.compileStatement(sql.toString());
		try {
			int index = 1;
			for (String column : names) {
				bind(statement, index++, get(columns.get(column), entity));
			}
			bind(statement, index, get(idField, entity));
			statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	/**
	 * The first row that the selector matches, as a new entity, or null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(SQLiteDatabase db, Selector selector) {
		if (selector.table != this) {
			throw new IllegalArgumentException("the selector reads " + selector.table.name + ", not " + name);
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(name));
		String[] args = null;
		if (selector.whereColumn != null) {
			sql.append(" WHERE ").append(quote(selector.whereColumn));
			if (selector.whereValue == null) {
				sql.append("=".equals(selector.whereOperator) ? " IS NULL" : " IS NOT NULL");
			} else {
				sql.append(' ').append(selector.whereOperator).append(" ?");
				Object value = selector.whereValue;
				if (value instanceof Boolean) {
					value = (Boolean) value ? 1 : 0;
				}
				args = new String[] { String.valueOf(value) };
			}
		}
		sql.append(" LIMIT 1");
		Cursor cursor = db.rawQuery(sql.toString(), args);
		try {
			return cursor.moveToFirst() ? (T) read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	private Object read(Cursor cursor) {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			readColumn(cursor, idField, entity);
			for (Field field : columns.values()) {
				readColumn(cursor, field, entity);
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot make a " + type.getName() + " from its row", e);
		}
	}

	private static void readColumn(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
		int index = cursor.getColumnIndex(field.getName());
		if (index < 0 || cursor.isNull(index)) {
			if (index >= 0 && !field.getType().isPrimitive()) {
				field.set(entity, null);
			}
			return;
		}
		Class<?> t = field.getType();
		Object value;
		if (t == int.class || t == Integer.class) {
			value = cursor.getInt(index);
		} else if (t == long.class || t == Long.class) {
			value = cursor.getLong(index);
		} else if (t == short.class || t == Short.class) {
			value = cursor.getShort(index);
		} else if (t == byte.class || t == Byte.class) {
			value = (byte) cursor.getInt(index);
		} else if (t == boolean.class || t == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else if (t == float.class || t == Float.class) {
			value = cursor.getFloat(index);
		} else if (t == double.class || t == Double.class) {
			value = cursor.getDouble(index);
		} else if (t == byte[].class) {
			value = cursor.getBlob(index);
		} else {
			value = cursor.getString(index);
		}
		field.set(entity, value);
	}

	private void setId(Object entity, long rowId) {
		try {
			Class<?> t = idField.getType();
			idField.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private Object get(Field field, Object entity) {
		if (!type.isInstance(entity)) {
			throw new IllegalArgumentException("not a " + type.getName() + ": " + entity);
		}
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void bind(SQLiteStatement statement, int index, Object value) {
		if (value == null) {
			statement.bindNull(index);
		} else if (value instanceof Boolean) {
			statement.bindLong(index, (Boolean) value ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			statement.bindDouble(index, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			statement.bindLong(index, ((Number) value).longValue());
		} else if (value instanceof byte[]) {
			statement.bindBlob(index, (byte[]) value);
		} else {
			statement.bindString(index, value.toString());
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class) {
			return "TEXT";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	private static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}
}
