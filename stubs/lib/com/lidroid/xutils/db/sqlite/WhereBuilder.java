package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's WHERE clause builder: conditions "column op ?" joined by AND, with the
 * values kept apart to be bound as parameters. A null value gives "IS NULL" for "=" and
 * "IS NOT NULL" otherwise; a boolean is bound as 1/0, as DbUtils stores it.
 */
public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (clause.length() > 0) {
			clause.append(" AND ");
		}
		clause.append('"').append(columnName).append('"');
		if (value == null) {
			clause.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			clause.append(' ').append(op).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
		}
		return this;
	}

	public String getClause() {
		return clause.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
