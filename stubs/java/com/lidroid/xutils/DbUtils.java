// Stand-in for xUtils 2 DbUtils: entity persistence in SQLite, one table per class (stubs/, not the real library).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * As in xUtils 2: table name is the class name with '.' replaced by '_'; columns are the non-static,
 * non-transient fields of supported types (class and superclasses); the id is the @Id field, else
 * a field named "id" or "_id"; an int/long id is AUTOINCREMENT and left out of inserts. Instances
 * are shared per database file while it exists and its connection is open.
 */
public class DbUtils {
	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	/**
	 * Only fields of these types become columns, and a field of any other type is skipped without
	 * error; xUtils 2 also has converters for types such as byte, short, char, byte[] and
	 * java.sql.Date.
	 */
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(int.class, Integer.class, long.class,
			Long.class, boolean.class, Boolean.class, double.class, Double.class, float.class, Float.class,
			String.class, Date.class);

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		File dir = new File(dbDir);
		File file = (dir.isDirectory() || dir.mkdirs()) ? new File(dir, dbName) : context.getDatabasePath(dbName);
		String key = file.getAbsolutePath();
		DbUtils utils = INSTANCES.get(key);
		if (utils == null || !utils.db.isOpen() || !file.exists()) {
			if (utils != null && utils.db.isOpen()) utils.db.close();
			file.getParentFile().mkdirs();
			utils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			INSTANCES.put(key, utils);
		}
		return utils;
	}

	public boolean tableIsExist(Class<?> type) throws DbException {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table(type) });
			return c.moveToFirst() && c.getInt(0) > 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (c != null) c.close();
		}
	}

	/** Returns null when the table does not exist yet, as xUtils 2 does. */
	public <T> List<T> findAll(Class<T> type) throws DbException {
		if (!tableIsExist(type)) return null;
		return query(type, null, null);
	}

	public <T> T findById(Class<T> type, Object idValue) throws DbException {
		if (!tableIsExist(type)) return null;
		List<T> list = query(type, idField(type).getName() + "=?", new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity);
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) return;
		createTableIfNotExist(entities.get(0).getClass());
		db.beginTransaction();
		try {
			for (Object entity : entities) insert(entity);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the named columns (all columns when none are named) of the row with the entity's id. */
	public void update(Object entity, String... columns) throws DbException {
		Class<?> type = entity.getClass();
		if (!tableIsExist(type)) return;
		Field id = idField(type);
		Object idValue = get(id, entity);
		if (idValue == null) throw new DbException("this entity[" + type + "]'s id value is null");
		ContentValues values = values(entity, columns == null || columns.length == 0 ? null : Arrays.asList(columns));
		values.remove(id.getName());
		if (values.size() == 0) throw new DbException("no column to update: " + Arrays.toString(columns));
		try {
			db.update(table(type), values, id.getName() + "=?", new String[] { String.valueOf(idValue) });
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> type, Object idValue) throws DbException {
		if (!tableIsExist(type)) return;
		try {
			db.delete(table(type), idField(type).getName() + "=?", new String[] { String.valueOf(idValue) });
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> type) throws DbException {
		if (!tableIsExist(type)) return;
		try {
			db.delete(table(type), null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(Class<?> type) throws DbException {
		if (tableIsExist(type)) return;
		Field id = idField(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
		for (Field f : columns(type)) {
			sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
			if (f.equals(id)) sql.append(autoIncrement(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			sql.append(',');
		}
		sql.setCharAt(sql.length() - 1, ')');
		try {
			db.execSQL(sql.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void insert(Object entity) throws DbException {
		Field id = idField(entity.getClass());
		ContentValues values = values(entity, null);
		if (autoIncrement(id)) values.remove(id.getName());
		try {
			db.insertOrThrow(table(entity.getClass()), null, values);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, String where, String[] args) throws DbException {
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db.query(table(type), null, where, args, null, null, null);
			List<Field> fields = columns(type);
			while (c.moveToNext()) {
				T entity = type.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0) f.set(entity, read(c, i, f.getType()));
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) c.close();
		}
		return result;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (c.isNull(i)) return !t.isPrimitive() ? null : t == boolean.class ? (Object) false : (Object) 0;
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) == 1;
		if (t == double.class || t == Double.class) return c.getDouble(i);
		if (t == float.class || t == Float.class) return c.getFloat(i);
		if (t == Date.class) return new Date(c.getLong(i));
		return c.getString(i);
	}

	private static ContentValues values(Object entity, List<String> only) throws DbException {
		ContentValues cv = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			if (only != null && !only.contains(f.getName())) continue;
			Object v = get(f, entity);
			String name = f.getName();
			if (v == null) cv.putNull(name);
			else if (v instanceof Integer) cv.put(name, (Integer) v);
			else if (v instanceof Long) cv.put(name, (Long) v);
			else if (v instanceof Boolean) cv.put(name, (Boolean) v ? 1 : 0);
			else if (v instanceof Double) cv.put(name, (Double) v);
			else if (v instanceof Float) cv.put(name, (Float) v);
			else if (v instanceof Date) cv.put(name, ((Date) v).getTime());
			else cv.put(name, (String) v);
		}
		return cv;
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || !TYPES.contains(f.getType())) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field idField(Class<?> type) throws DbException {
		Field byName = null;
		for (Field f : columns(type)) {
			if (f.isAnnotationPresent(Id.class)) return f;
			if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) byName = f;
		}
		if (byName == null) throw new DbException("no id field in " + type);
		return byName;
	}

	private static boolean autoIncrement(Field id) {
		Class<?> t = id.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
		return "INTEGER";
	}
}
