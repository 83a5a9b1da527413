/* Stand-in for xUtils 2's Selector, written for this project: a query on one entity's table with at most one
 * condition, from(Class).where(column, op, value), read by DbUtils.findFirst. The column and operator are checked
 * against the entity and a fixed list; the value is a bound parameter. */
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Selector {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

	final Table table;
	String whereColumn;
	String whereOperator;
	Object whereValue;

	private Selector(Table table) {
		this.table = table;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(Table.of(entityType));
	}

	/**
	 * Sets the condition, replacing an earlier one. A null value matches with IS NULL for "=" and IS NOT NULL for
	 * "!=" or "<>".
	 */
	public Selector where(String columnName, String op, Object value) {
		if (!table.hasColumn(columnName)) {
			throw new IllegalArgumentException("no column " + columnName + " in " + table.name);
		}
		String operator = op.trim().toUpperCase(Locale.ROOT);
		if (!OPERATORS.contains(operator)) {
			throw new IllegalArgumentException("unsupported operator " + op);
		}
		if (value == null && !"=".equals(operator) && !"!=".equals(operator) && !"<>".equals(operator)) {
			throw new IllegalArgumentException("null value with operator " + op);
		}
		whereColumn = columnName;
		whereOperator = operator;
		whereValue = value;
		return this;
	}
}
