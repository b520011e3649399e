package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for xUtils 2's DbUtils: stores annotated beans in an SQLite database of the app
 * (Context.openOrCreateDatabase). A bean class is a table, named by @Table (else the class name
 * with '.' turned into '_'), created on first use if it does not exist; every non-static field of
 * a supported type (String, int/Integer, long/Long, boolean/Boolean as 1/0) is a column named by
 * @Column or @Id (else the field name). The key is the first @Id field: an int/long key is INTEGER
 * PRIMARY KEY AUTOINCREMENT, left out on insert and filled in by save; another key type is a plain
 * PRIMARY KEY. Values are always bound as parameters.
 */
public class DbUtils {
	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;
	private final Set<String> createdTables = new HashSet<String>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** One instance per database file, reopened if it was closed. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils db = instances.get(path);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, db);
		}
		return db;
	}

	/**
	 * This stub writes the new row id back into an int/long key field, while xUtils 2's save
	 * leaves the entity unchanged and only saveBindingId fills in the id.
	 */
	public void save(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		try {
			ContentValues values = new ContentValues();
			for (ColumnInfo column : table.columns) {
				if (column != table.id || !table.autoIncrement) {
					column.put(values, entity);
				}
			}
			long rowId = database.insertOrThrow(table.name, null, values);
			if (table.autoIncrement) {
				Class<?> type = table.id.field.getType();
				table.id.field.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns of entity into the matching rows. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		// In xUtils 2 an empty updateColumnNames means every column, but here it gives empty
		// ContentValues, which SQLiteDatabase.update rejects with IllegalArgumentException.
		TableInfo table = table(entity.getClass());
		Set<String> names = new HashSet<String>();
		for (String name : updateColumnNames) {
			names.add(name);
		}
		try {
			ContentValues values = new ContentValues();
			for (ColumnInfo column : table.columns) {
				if (names.contains(column.name)) {
					column.put(values, entity);
				}
			}
			database.update(table.name, values, clause(whereBuilder), args(whereBuilder));
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		// table() creates a missing table first, so a bean class never saved gives an empty list,
		// whereas xUtils 2 returns null when the table does not exist.
		TableInfo table = table(selector.getEntityType());
		WhereBuilder where = selector.getWhereBuilder();
		String sql = "SELECT * FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where.getClause());
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, args(where));
			Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				Object entity = constructor.newInstance();
				for (ColumnInfo column : table.columns) {
					column.read(cursor, entity);
				}
				result.add((T) entity);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		// As in findAll, a missing table is created first, whereas xUtils 2 returns without
		// touching the database.
		TableInfo table = table(entityType);
		try {
			database.delete(table.name, clause(whereBuilder), args(whereBuilder));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	private static String clause(WhereBuilder where) {
		return where == null ? null : where.getClause();
	}

	private static String[] args(WhereBuilder where) {
		return where == null ? null : where.getArgs();
	}

	/** The table of this bean class, created in this database if it does not exist yet. */
	private TableInfo table(Class<?> type) throws DbException {
		TableInfo table;
		synchronized (tables) {
			table = tables.get(type);
			if (table == null) {
				table = new TableInfo(type);
				tables.put(type, table);
			}
		}
		synchronized (createdTables) {
			if (!createdTables.contains(table.name)) {
				try {
					database.execSQL(table.createSql());
				} catch (SQLException e) {
					throw new DbException(e);
				}
				createdTables.add(table.name);
			}
		}
		return table;
	}

	private static class TableInfo {
		final String name;
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		ColumnInfo id;
		boolean autoIncrement;

		TableInfo(Class<?> type) {
			Table annotation = type.getAnnotation(Table.class);
			name = annotation != null ? annotation.name() : type.getName().replace('.', '_');
			// Fields of types such as Date, double or float are silently skipped here, while
			// xUtils 2 maps them through its column converters; with no @Id there is no key,
			// whereas xUtils 2 falls back to a field named id or _id.
			for (Field field : type.getDeclaredFields()) {
				String sqlType = ColumnInfo.sqlType(field.getType());
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || sqlType == null) {
					continue;
				}
				Id idAnnotation = field.getAnnotation(Id.class);
				Column columnAnnotation = field.getAnnotation(Column.class);
				String columnName = idAnnotation != null ? idAnnotation.column()
						: columnAnnotation != null ? columnAnnotation.column() : field.getName();
				ColumnInfo column = new ColumnInfo(field, columnName, sqlType);
				columns.add(column);
				if (idAnnotation != null && id == null) {
					id = column;
				}
			}
			Class<?> idType = id == null ? null : id.field.getType();
			autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
			for (int i = 0; i < columns.size(); i++) {
				ColumnInfo column = columns.get(i);
				sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" ").append(column.sqlType);
				if (column == id) {
					sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			return sql.append(')').toString();
		}
	}

	private static class ColumnInfo {
		final Field field;
		final String name;
		final String sqlType;

		ColumnInfo(Field field, String name, String sqlType) {
			this.field = field;
			this.name = name;
			this.sqlType = sqlType;
			field.setAccessible(true);
		}

		static String sqlType(Class<?> type) {
			if (type == String.class) {
				return "TEXT";
			}
			if (type == int.class || type == Integer.class || type == long.class || type == Long.class
					|| type == boolean.class || type == Boolean.class) {
				return "INTEGER";
			}
			return null;
		}

		void put(ContentValues values, Object entity) throws IllegalAccessException {
			Object value = field.get(entity);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof String) {
				values.put(name, (String) value);
			} else if (value instanceof Integer) {
				values.put(name, (Integer) value);
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else {
				values.put(name, (Boolean) value ? 1 : 0);
			}
		}

		void read(Cursor cursor, Object entity) throws IllegalAccessException {
			int index = cursor.getColumnIndex(name);
			if (index < 0 || cursor.isNull(index)) {
				return;
			}
			Class<?> type = field.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else {
				value = cursor.getInt(index) != 0;
			}
			field.set(entity, value);
		}
	}
}
