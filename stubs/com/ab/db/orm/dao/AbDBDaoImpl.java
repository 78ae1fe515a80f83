/* Stand-in for andbase's AbDBDaoImpl (library not served by any registry): reads and writes the
 * annotated fields of one entity class in its table. */
package com.ab.db.orm.dao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;

public class AbDBDaoImpl<T> {

	private final AbDBHelper dbHelper;
	private final Class<T> clazz;
	private final String table;
	private final List<Field> columns = new ArrayList<Field>();
	private Field idField;
	private SQLiteDatabase db;

	public AbDBDaoImpl(AbDBHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.table = AbDBHelper.tableName(clazz);
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				columns.add(field);
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
				}
			}
		}
	}

	public void startReadableDatabase() {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getReadableDatabase();
		}
	}

	public void startWritableDatabase(boolean transaction) {
		if (db == null || !db.isOpen() || db.isReadOnly()) {
			db = dbHelper.getWritableDatabase();
		}
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void closeDatabase() {
		if (db != null && db.isOpen()) {
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			db.close();
		}
		db = null;
	}

	/** Inserts the entity (its id left to SQLite) and returns the new row id. */
	public long insert(T entity) {
		long id = db.insert(table, null, values(entity, false));
		try {
			if (idField != null && id >= 0) {
				setValue(entity, idField, id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	/** Updates the row whose id is the entity's id; returns the number of rows changed. */
	public long update(T entity) {
		try {
			return db.update(table, values(entity, false), name(idField) + "=?",
					new String[] { String.valueOf(idField.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public int delete(int id) {
		return db.delete(table, name(idField) + "=?", new String[] { String.valueOf(id) });
	}

	public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : this.columns) {
					int index = cursor.getColumnIndex(name(field));
					if (index >= 0 && !cursor.isNull(index)) {
						setValue(entity, field, read(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private ContentValues values(T entity, boolean withId) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns) {
				if (field == idField && !withId) {
					continue;
				}
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(name(field));
				} else if (value instanceof Boolean) {
					values.put(name(field), ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Double || value instanceof Float) {
					values.put(name(field), ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(name(field), ((Number) value).longValue());
				} else {
					values.put(name(field), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		return cursor.getString(index);
	}

	private static void setValue(Object entity, Field field, Object value) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class) {
				value = n.intValue();
			} else if (type == long.class || type == Long.class) {
				value = n.longValue();
			} else if (type == String.class) {
				value = n.toString();
			}
		}
		field.set(entity, value);
	}

	private static String name(Field field) {
		return field.getAnnotation(Column.class).name();
	}
}
