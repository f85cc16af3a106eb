// Stand-in for LitePal 3: storage behind org.litepal.LitePal and org.litepal.crud.LitePalSupport
// (config reading, table creation, insert/update/delete/query). Internal to the stand-in.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Naming rule: one table per model class, named after the class's simple name (e.g.
 * "SalaryRecord"); one column per stored field, named exactly as the Java field (e.g. "bookType").
 * SQLite compares identifiers without regard to case, so clauses may use either case. Every table
 * has the column "id" INTEGER PRIMARY KEY AUTOINCREMENT, filled into a field named "id" (int/long,
 * boxed or not) when the model has one. Stored fields: non-static, non-transient fields declared
 * by the model class and its superclasses below LitePalSupport, of type int, long, short, byte,
 * boolean, float, double (or their boxes), char or String.
 * booleans are stored as 0/1. Values are always bound as parameters.
 */
public final class LitePalDatabase {

    private static final String TAG = "LitePal";
    private static final String ID = "id";

    private static Context appContext;
    private static String dbName = "litepal.db";
    private static int dbVersion = 1;
    private static final List<String> mappedClassNames = new ArrayList<>();
    private static Helper helper;
    private static final Set<Class<?>> readyTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> columnCache = new HashMap<>();
    private static Field baseObjIdField;

    private LitePalDatabase() {
    }

    static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        if (helper != null) {
            helper.close();
            helper = null;
        }
        readyTables.clear();
        dbName = "litepal.db";
        dbVersion = 1;
        mappedClassNames.clear();
        readConfig(appContext);
    }

    private static void readConfig(Context context) {
        InputStream in;
        try {
            in = context.getAssets().open("litepal.xml");
        } catch (IOException e) {
            Log.w(TAG, "assets/litepal.xml not found, using " + dbName + " version " + dbVersion);
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // Only dbname, version and mapping are read here; LitePal's cases and storage
                // settings are ignored, so table and column names always keep the class and field
                // spelling, and the file is always opened by its bare name through
                // SQLiteOpenHelper.
                if ("dbname".equalsIgnoreCase(tag)) {
                    String value = parser.getAttributeValue(null, "value");
                    if (value != null && value.trim().length() > 0) {
                        value = value.trim();
                        dbName = value.toLowerCase(Locale.ROOT).endsWith(".db") ? value : value + ".db";
                    }
                } else if ("version".equalsIgnoreCase(tag)) {
                    String value = parser.getAttributeValue(null, "value");
                    if (value != null) {
                        dbVersion = Integer.parseInt(value.trim());
                    }
                } else if ("mapping".equalsIgnoreCase(tag)) {
                    String value = parser.getAttributeValue(null, "class");
                    if (value != null && value.trim().length() > 0) {
                        mappedClassNames.add(value.trim());
                    }
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            throw new IllegalStateException("assets/litepal.xml could not be read", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createMappedTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // LitePal compares the mapped classes with the existing tables on a version bump,
            // adding new columns and dropping removed ones; this stub only creates missing tables,
            // so an existing table keeps its old columns and an insert naming a newly added field
            // fails when the statement is compiled.
            createMappedTables(db);
        }
    }

    private static void createMappedTables(SQLiteDatabase db) {
        for (String name : mappedClassNames) {
            Class<?> cls;
            try {
                cls = Class.forName(name, false, LitePalDatabase.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                try {
                    cls = Class.forName(name, false, appContext.getClassLoader());
                } catch (ClassNotFoundException e2) {
                    Log.w(TAG, "mapped class not found: " + name);
                    continue;
                }
            }
            ensureTable(db, cls);
        }
    }

    /** The open database, with the model's table created. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            helper = new Helper(appContext);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, modelClass);
        return db;
    }

    private static synchronized void ensureTable(SQLiteDatabase db, Class<?> cls) {
        if (readyTables.contains(cls)) {
            return;
        }
        String table = quote(tableName(cls));
        List<Field> fields = columns(cls);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());

        readyTables.add(cls);
    }

    // ---- mapping ----

    private static String tableName(Class<?> cls) {
        return cls.getSimpleName();
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static boolean isSupported(Class<?> t) {
        // LitePal also stores java.util.Date and byte[] fields and maps associations between
        // models; in this stub, fields of any type not listed here are left out of the table and
        // are never written or read.
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == float.class || t == Float.class
                || t == double.class || t == Double.class || t == char.class || t == Character.class
                || t == String.class;
    }

    private static boolean isIdType(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private static boolean isStored(Field f) {
        int m = f.getModifiers();
        // LitePal's @Column annotation (ignore, unique, nullable, defaultValue) is not read here;
        // only the static, transient and synthetic modifiers and the field type decide whether a
        // field becomes a column.
        return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                && isSupported(f.getType());
    }

    /** Stored fields other than id, superclass fields first. */
    private static synchronized List<Field> columns(Class<?> cls) {
        List<Field> cached = columnCache.get(cls);
        if (cached != null) {
            return cached;
        }
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class && c != LitePalSupport.class;
             c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        seen.add(ID);
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (!isStored(f) || !seen.add(f.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        columnCache.put(cls, result);
        return result;
    }

    /** The model's field named "id" of an integral type, or null. */
    private static Field idField(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class && c != LitePalSupport.class;
             c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (ID.equalsIgnoreCase(f.getName()) && !Modifier.isStatic(m) && isIdType(f.getType())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static Object columnValue(Field f, Object model) {
        Object v;
        try {
            v = f.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v.toString();
    }

    private static void bind(SQLiteStatement st, int index, Object value) {
        if (value == null) {
            st.bindNull(index);
        } else if (value instanceof Long) {
            st.bindLong(index, (Long) value);
        } else if (value instanceof Double) {
            st.bindDouble(index, (Double) value);
        } else {
            st.bindString(index, value.toString());
        }
    }

    private static void readColumn(Cursor c, int index, Field f, Object model)
            throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(index)) {
            if (!t.isPrimitive()) {
                f.set(model, null);
            }
            return;
        }
        if (t == int.class || t == Integer.class) {
            f.set(model, c.getInt(index));
        } else if (t == long.class || t == Long.class) {
            f.set(model, c.getLong(index));
        } else if (t == short.class || t == Short.class) {
            f.set(model, c.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            f.set(model, (byte) c.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(model, c.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(model, c.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            f.set(model, c.getDouble(index));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(index);
            if (s.length() > 0) {
                f.set(model, s.charAt(0));
            }
        } else {
            f.set(model, c.getString(index));
        }
    }

    private static void setId(Object model, long id) {
        Field idField = idField(model.getClass());
        if (idField != null) {
            try {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (model instanceof LitePalSupport) {
            try {
                if (baseObjIdField == null) {
                    Field f = LitePalSupport.class.getDeclaredField("baseObjId");
                    f.setAccessible(true);
                    baseObjIdField = f;
                }
                baseObjIdField.setLong(model, id);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The value of the model's id field, or 0 when it has none. */
    public static long idOf(Object model) {
        Field idField = idField(model.getClass());
        if (idField == null) {
            return 0;
        }
        try {
            Object v = idField.get(model);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- operations ----

    /** Inserts the model as a new row (its id is not written) and returns the new row id. */
    public static long insert(Object model) {
        Class<?> cls = model.getClass();
        SQLiteDatabase db = database(cls);
        List<Field> fields = columns(cls);
        String sql;
        if (fields.isEmpty()) {
            sql = "INSERT INTO " + quote(tableName(cls)) + " DEFAULT VALUES";
        } else {
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Field f : fields) {
                if (names.length() > 0) {
                    names.append(", ");
                    marks.append(", ");
                }
                names.append(quote(f.getName()));
                marks.append('?');
            }
            sql = "INSERT INTO " + quote(tableName(cls)) + " (" + names + ") VALUES (" + marks + ")";
        }
        SQLiteStatement st = db.compileStatement(sql);
        try {
            int i = 1;
            for (Field f : fields) {
                bind(st, i++, columnValue(f, model));
            }
            long rowId = st.executeInsert();
            if (rowId == -1) {
                throw new IllegalStateException("insert into " + tableName(cls) + " failed");
            }
            setId(model, rowId);
            return rowId;
        } finally {
            st.close();
        }
    }

    /** Writes every stored field of the model (not its id) to the row with the given id. */
    public static int update(Object model, long id) {
        Class<?> cls = model.getClass();
        SQLiteDatabase db = database(cls);
        List<Field> fields = columns(cls);
        if (fields.isEmpty()) {
            return 0;
        }
        // Every stored field is written, default values included; LitePal's update(id) skips
        // fields that hold their type's default value unless setToDefault was called for them.
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName(cls))).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(fields.get(i).getName())).append(" = ?");
        }
        sql.append(" WHERE ").append(quote(ID)).append(" = ?");
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            int i = 1;
            for (Field f : fields) {
                bind(st, i++, columnValue(f, model));
            }
            st.bindLong(i, id);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** Deletes the row with the given id. */
    public static int deleteById(Class<?> modelClass, long id) {
        SQLiteDatabase db = database(modelClass);
        return db.delete(quote(tableName(modelClass)), quote(ID) + " = ?",
                new String[]{String.valueOf(id)});
    }

    static int delete(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase db = database(modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        return db.delete(quote(tableName(modelClass)), where, args(conditions));
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        SQLiteDatabase db = database(modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        List<Field> fields = columns(modelClass);
        List<T> result = new ArrayList<>();
        Cursor c = db.query(quote(tableName(modelClass)), null, where, args(conditions), null, null,
                orderBy);
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            int idIndex = c.getColumnIndex(ID);
            int[] indexes = new int[fields.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = c.getColumnIndex(fields.get(i).getName());
            }
            while (c.moveToNext()) {
                T model = ctor.newInstance();
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i] >= 0) {
                        readColumn(c, indexes[i], fields.get(i), model);
                    }
                }
                setId(model, c.getLong(idIndex));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName()
                    + " (it needs a no-argument constructor)", e);
        } finally {
            c.close();
        }
        return result;
    }
}
