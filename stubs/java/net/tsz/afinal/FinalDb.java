// Replacement for afinal (not served): FinalDb, a small ORM over Android SQLite. A bean class maps
// to a table (@Table name, else the class name with '.' as '_'); its non-static, non-transient
// fields of simple type are the columns. The key is the @Id field, else "id", else "_id"; an int
// or long key is an auto-increment primary key left out on insert. The table is made on first use.
// Values always go in as bind arguments; the where-clauses callers pass are used as given.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

    private static final String TAG = "FinalDb";
    private static final String DEFAULT_NAME = "afinal.db";
    private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

    /** Called when the database file is older than the version asked for. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final Context appContext;
    private final SQLiteDatabase db;
    private final boolean debug;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private FinalDb(Context context, String dbName, boolean debug, int version, final DbUpdateListener listener) {
        this.debug = debug;
        this.appContext = appContext(context);
        this.db = new SQLiteOpenHelper(appContext, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(database, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static FinalDb create(Context context) {
        return create(context, DEFAULT_NAME, false, 1, null);
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One FinalDb per database file name (and application); later calls get the same one. */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                              DbUpdateListener listener) {
        FinalDb finalDb = INSTANCES.get(dbName);
        // A Context whose application context differs from the cached one gets a fresh FinalDb
        // under the same name here, whereas afinal hands back the instance already kept for that
        // database name.
        if (finalDb == null || finalDb.appContext != appContext(context)) {
            finalDb = new FinalDb(context, dbName, isDebug, dbVersion, listener);
            INSTANCES.put(dbName, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        TableInfo t = table(entity.getClass());
        ContentValues values = t.values(entity, !t.autoKey);
        log("insert into " + t.name + " " + values);
        db.insertOrThrow(t.quoted, t.key == null ? null : quote(t.column(t.key)), values);
    }

    /** Sets every column but the auto-increment key on the rows the where-clause picks. */
    public void update(Object entity, String strWhere) {
        TableInfo t = table(entity.getClass());
        ContentValues values = t.values(entity, !t.autoKey);
        log("update " + t.name + " set " + values + " where " + strWhere);
        db.update(t.quoted, values, strWhere, null);
    }

    /** Deletes the row whose key equals the entity's key. */
    public void delete(Object entity) {
        TableInfo t = table(entity.getClass());
        if (t.key == null) {
            throw new IllegalArgumentException(t.name + " has no id field");
        }
        Object key = t.read(t.key, entity);
        log("delete from " + t.name + " where " + t.key.getName() + " = " + key);
        db.delete(t.quoted, quote(t.column(t.key)) + " = ?", new String[]{String.valueOf(key)});
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        TableInfo t = table(clazz);
        log("delete from " + t.name + " where " + strWhere);
        db.delete(t.quoted, strWhere, null);
    }

    public void deleteAll(Class<?> clazz) {
        TableInfo t = table(clazz);
        log("delete from " + t.name);
        db.delete(t.quoted, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        TableInfo t = table(clazz);
        log("select * from " + t.name + (strWhere == null ? "" : " where " + strWhere));
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(t.quoted, null, strWhere, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(t.<T>row(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private synchronized TableInfo table(Class<?> clazz) {
        TableInfo t = tables.get(clazz);
        if (t == null) {
            t = new TableInfo(clazz);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.quoted).append(" (");
            for (int i = 0; i < t.fields.size(); i++) {
                Field f = t.fields.get(i);
                sql.append(i == 0 ? "" : ", ").append(quote(t.column(f))).append(' ').append(sqlType(f.getType()));
                if (f == t.key && t.autoKey) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
            tables.put(clazz, t);
        }
        return t;
    }

    /** Names go in double quotes, so a column may be called like an SQL word. */
    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Date.class || type == Integer.class
                || type == Long.class || type == Short.class || type == Byte.class || type == Boolean.class
                || type == Float.class || type == Double.class || type == Character.class;
    }

    /** How one bean class maps to its table. */
    private static final class TableInfo {
        final Class<?> clazz;
        final String name;
        final String quoted;
        final List<Field> fields = new ArrayList<Field>();
        Field key;
        boolean autoKey;

        TableInfo(Class<?> clazz) {
            this.clazz = clazz;
            Table table = clazz.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
            quoted = quote(name);
            Field named = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !isSimple(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (f.isAnnotationPresent(Id.class)) {
                        key = f;
                    } else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                        named = f;
                    }
                }
            }
            if (key == null) {
                key = named;
            }
            Class<?> kt = key == null ? null : key.getType();
            autoKey = kt == int.class || kt == Integer.class || kt == long.class || kt == Long.class;
        }

        String column(Field f) {
            Id id = f.getAnnotation(Id.class);
            return id != null && id.column().length() > 0 ? id.column() : f.getName();
        }

        Object read(Field f, Object entity) {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues values(Object entity, boolean withKey) {
            ContentValues values = new ContentValues();
            for (Field f : fields) {
                if (f == key && !withKey) {
                    continue;
                }
                Object v = read(f, entity);
                String col = quote(column(f));
                if (v == null) {
                    values.putNull(col);
                } else if (v instanceof Boolean) {
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Date) {
                    values.put(col, ((Date) v).getTime());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(col, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(col, ((Number) v).longValue());
                } else {
                    values.put(col, v.toString());
                }
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        <T> T row(Cursor cursor) {
            try {
                Constructor<?> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = (T) ctor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(column(f));
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    f.set(entity, value(f.getType(), cursor, i));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read " + clazz.getName(), e);
            }
        }

        private static Object value(Class<?> type, Cursor c, int i) {
            if (type == String.class) return c.getString(i);
            if (type == int.class || type == Integer.class) return c.getInt(i);
            if (type == long.class || type == Long.class) return c.getLong(i);
            if (type == short.class || type == Short.class) return c.getShort(i);
            if (type == byte.class || type == Byte.class) return (byte) c.getInt(i);
            if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
            if (type == float.class || type == Float.class) return c.getFloat(i);
            if (type == double.class || type == Double.class) return c.getDouble(i);
            if (type == char.class || type == Character.class) {
                String s = c.getString(i);
                return s.isEmpty() ? '\0' : s.charAt(0);
            }
            return new Date(c.getLong(i));
        }
    }
}
