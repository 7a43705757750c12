/*
 * Stores plain Java objects in SQLite through reflection: one table per entity class, created the
 * first time that class is used. save() turns each supported field into a ContentValues column and
 * always inserts a new row. findAllByWhere() builds objects with their no-argument constructor and
 * fills fields from matching columns. deleteByWhere() removes rows. Instances are cached per
 * database name, and every public method is synchronized on the instance, so tables are created
 * and accessed one call at a time.
 */
package com.velvarex.checkhouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
 * 简单的对象数据库：每个实体类一张表（类名的 "." 换成 "_"），类及父类的非静态字段各为一列，
 * 另加自增主键 _id。支持 String、数字、boolean 与枚举（存名字）字段，其他类型的字段不保存。
 * where 条件直接写列名（即字段名），如 "jid=12 and type=1"。
 */
public class JiWuDb {

    /**
     * Instances cached by database name, shared by all callers of create().
     */
    private static final Map<String, JiWuDb> sDbs = new HashMap<String, JiWuDb>();

    private final Context mContext;
    private final SQLiteOpenHelper mHelper;
    /** 已建表的实体类 */
    private final Set<Class<?>> mTables = new HashSet<Class<?>>();

    private JiWuDb(Context appContext, String dbName) {
        mContext = appContext;
        // The schema version is fixed at 1 and onUpgrade does nothing. Tables are created lazily
        // in open(), not in onCreate.
        mHelper = new SQLiteOpenHelper(appContext, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次用到实体类时建立
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 同一个应用、同一个库名返回同一个实例。
     */
    public static synchronized JiWuDb create(Context context, String dbName) {
        // Stores the application context rather than the caller's, so the cached instance does not
        // hold on to an Activity.
        Context appContext = context.getApplicationContext();
        JiWuDb db = sDbs.get(dbName);
        // A cached instance is replaced when it was built with a different application context.
        if (db == null || db.mContext != appContext) {
            db = new JiWuDb(appContext, dbName);
            sDbs.put(dbName, db);
        }
        return db;
    }

    /**
     * Always inserts a new row; there is no update. The generated _id is not written back to the
     * entity.
     */
    public synchronized void save(Object entity) {
        Class<?> clazz = entity.getClass();
        SQLiteDatabase db = open(clazz);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(clazz)) {
                Object value = field.get(entity);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, which read() turns back with != 0.
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Enum) {
                    // Enums are stored by name(). Renaming a constant breaks reading old rows.
                    values.put(name, ((Enum<?>) value).name());
                } else if (value instanceof Double || value instanceof Float) {
                    // Float is widened to double, to match the REAL column.
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    // Integer, Long, Short and Byte are stored as long in INTEGER columns.
                    values.put(name, ((Number) value).longValue());
                } else {
                    // Only String fields reach here, because columns() drops unsupported types.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insert(tableName(clazz), null, values);
    }

    /**
     * @return 符合条件的全部对象（按保存先后），没有时为空列表；where 为空时返回全部
     */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        SQLiteDatabase db = open(clazz);
        List<T> list = new ArrayList<T>();
        // The where string goes to SQL as is, with no bound arguments. Ordering by _id returns
        // rows in insertion order.
        Cursor cursor = db.query(tableName(clazz), null, where, null, null, null, "_id");
        try {
            List<Field> fields = columns(clazz);
            // The entity class needs a no-argument constructor, which may be private; otherwise
            // the call throws IllegalStateException.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    // Fields with no matching column, such as a field added after the table
                    // already existed, are skipped and keep their default value.
                    int index = cursor.getColumnIndex(field.getName());
                    // A NULL column leaves the field as the constructor set it.
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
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

    public synchronized void deleteByWhere(Class<?> clazz, String where) {
        // SQLiteDatabase.delete with a null where clause removes every row of the table.
        open(clazz).delete(tableName(clazz), where, null);
    }

    /**
     * 打开数据库，并在需要时为 clazz 建表。
     */
    private SQLiteDatabase open(Class<?> clazz) {
        // mTables is per instance, so each class runs CREATE TABLE at most once per JiWuDb.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (!mTables.contains(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sql.append(tableName(clazz)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(clazz)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
            sql.append(')');
            // IF NOT EXISTS keeps an existing table as it is, so new fields get no column.
            db.execSQL(sql.toString());
            mTables.add(clazz);
        }
        return db;
    }

    private static String tableName(Class<?> clazz) {
        // Dots and $ become underscores: a.b.Order$Item becomes the table a_b_Order_Item.
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up to Object. Subclass fields come first, then superclass fields.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Skips static, transient and synthetic fields, such as an inner class's reference
                // to its outer object, and any type that has no column type.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                // Needed to read and write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * @return 列类型；不支持的字段类型为 null
     */
    private static String columnType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        // char and Character are not listed, so such fields are not stored.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type.isEnum()) {
            // An unknown stored name makes Enum.valueOf throw IllegalArgumentException, which is
            // not caught here.
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            // Reads as int and then narrows, so values outside -128..127 wrap around.
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        // Only float and double columns reach here, so the rest are double.
        return cursor.getDouble(index);
    }
}
