// Stand-in for KJFrame's KJDB: stores beans in SQLite, one table per class, one column per scalar field (found by reflection).
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class KJDB {

	private static KJDB instance;

	private final Context context;
	private final SQLiteDatabase db;

	private KJDB(Context context) {
		this.context = context;
		this.db = context.openOrCreateDatabase("kjframe.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized KJDB create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new KJDB(app);
		}
		return instance;
	}

	public void save(Object entity) {
		Class<?> cls = entity.getClass();
		List<Field> fields = columns(cls);
		createTable(cls, fields);
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				Object value = field.get(entity);
				String name = field.getName();
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Float || value instanceof Double) {
					values.put(name, ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(name, ((Number) value).longValue());
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(tableName(cls), null, values);
	}

	public <T> List<T> findAll(Class<T> cls) {
		List<Field> fields = columns(cls);
		createTable(cls, fields);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName(cls), null, null, null, null, null, "rowid");
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0) {
						continue;
					}
					setField(entity, field, cursor, index);
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> cls, String where) {
		createTable(cls, columns(cls));
		db.delete(tableName(cls), where, null);
	}

	private static void setField(Object entity, Field field, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (type == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(entity, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			field.set(entity, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		} else if (type == double.class || type == Double.class) {
			field.set(entity, cursor.getDouble(index));
		}
	}

	private void createTable(Class<?> cls, List<Field> fields) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(cls)).append("\" (");
		for (int i = 0; i < fields.size(); i++) {
			Class<?> type = fields.get(i).getType();
			String sqlType;
			if (type == String.class) {
				sqlType = "TEXT";
			} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				sqlType = "REAL";
			} else {
				sqlType = "INTEGER";
			}
			if (i > 0) {
				sql.append(", ");
			}
			sql.append('"').append(fields.get(i).getName()).append("\" ").append(sqlType);
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}

	private static String tableName(Class<?> cls) {
		return cls.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !isScalar(field.getType())) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static boolean isScalar(Class<?> type) {
		return type.isPrimitive() && type != char.class && type != void.class || type == String.class
				|| type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
				|| type == Boolean.class || type == Float.class || type == Double.class;
	}
}
