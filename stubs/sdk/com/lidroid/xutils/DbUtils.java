// Stand-in for xUtils 2's DbUtils: stores beans in SQLite. One table per bean class, named after
// the class with '.' replaced by '_'; a field "id" (int/Integer/long/Long) is the INTEGER PRIMARY
// KEY AUTOINCREMENT; every other non-static, non-transient field of a simple type (String, int,
// long, double, float, boolean and their boxes) is a column. Rows are read back by reflection.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private static final String TAG = "DbUtils";
    private static final Set<Class<?>> SIMPLE_TYPES = new HashSet<Class<?>>(Arrays.<Class<?>>asList(
            String.class, int.class, Integer.class, long.class, Long.class, double.class, Double.class,
            float.class, Float.class, boolean.class, Boolean.class));

    private final SQLiteDatabase db;
    private final Set<Class<?>> knownTables = new HashSet<Class<?>>();
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(DaoConfig config) {
        db = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made when a bean class is first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists.
            }
        }.getWritableDatabase();
    }

    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public <T> T findFirst(Class<T> type) throws DbException {
        String table = ensureTable(type);
        try {
            Cursor cursor = db.query(quote(table), null, null, null, null, null, null, "1");
            try {
                return cursor.moveToFirst() ? read(type, cursor) : null;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        String table = ensureTable(type);
        begin();
        try {
            int rows = db.delete(quote(table), null, null);
            log("delete all from " + table + ": " + rows);
            end();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            finish();
        }
    }

    /** Inserts the bean (setting its id) when its id is unset (0/null), else replaces the row with that id. */
    public void saveOrUpdate(Object entity) throws DbException {
        String table = ensureTable(entity.getClass());
        begin();
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(entity.getClass())) {
                Object value = f.get(entity);
                if (isId(f)) {
                    idField = f;
                    if (value == null || ((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                putValue(values, f.getName(), value);
            }
            if (idField != null && values.containsKey("id")) {
                db.replaceOrThrow(quote(table), null, values);
                log("replace into " + table + ": " + values);
            } else {
                long rowId = db.insertOrThrow(quote(table), null, values);
                log("insert into " + table + ": " + values + " -> " + rowId);
                if (idField != null) {
                    setField(entity, idField, rowId);
                }
            }
            end();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            finish();
        }
    }

    private void begin() {
        if (allowTransaction) {
            db.beginTransaction();
        }
    }

    private void end() {
        if (allowTransaction) {
            db.setTransactionSuccessful();
        }
    }

    private void finish() {
        if (allowTransaction) {
            db.endTransaction();
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private String ensureTable(Class<?> type) throws DbException {
        String table = type.getName().replace('.', '_');
        if (knownTables.contains(type)) {
            return table;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i > 0 ? ", " : "").append(quote(f.getName())).append(' ');
            if (isId(f)) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (f.getType() == String.class) {
                sql.append("TEXT");
            } else if (f.getType() == double.class || f.getType() == Double.class
                    || f.getType() == float.class || f.getType() == Float.class) {
                sql.append("REAL");
            } else {
                sql.append("INTEGER");
            }
        }
        sql.append(')');
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        log(sql.toString());
        knownTables.add(type);
        return table;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /**
     * Only a field named id of an int or long type counts as the key; xUtils 2 also takes _id or a
     * field marked with its Id annotation.
     */
    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return f.getName().equals("id")
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    /** The column fields of a class and its superclasses. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Fields of any other type, such as Date or byte[], are left out of the table
                // here, while xUtils 2 stores them through its column converters.
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                        && SIMPLE_TYPES.contains(f.getType())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static <T> T read(Class<T> type, Cursor cursor) throws Exception {
        java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Field f : columns(type)) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(entity, cursor.getString(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(entity, cursor.getLong(i) != 0);
            } else if (t == double.class || t == Double.class) {
                f.set(entity, cursor.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                f.set(entity, (float) cursor.getDouble(i));
            } else {
                setField(entity, f, cursor.getLong(i));
            }
        }
        return entity;
    }

    private static void setField(Object entity, Field f, long value) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, (int) value);
        } else {
            f.set(entity, value);
        }
    }
}
