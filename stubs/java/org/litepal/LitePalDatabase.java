/*
 * Part of the stand-in for LitePal (org.litepal), which no registry serves: the SQLite helper behind LitePal and
 * LitePalSupport (not a LitePal class). Reads assets/litepal.xml, creates the mapped tables (on an upgrade, the
 * missing tables and columns), and maps fields of type String, int, long, boolean, double (or their boxes) to columns.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePalDatabase {

    private static SQLiteDatabase database;

    private LitePalDatabase() {
    }

    static synchronized SQLiteDatabase get(Context context) {
        if (database != null) return database;
        String name = "litepal.db";
        int version = 1;
        final List<Class<?>> mapped = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("dbname")) name = parser.getAttributeValue(null, "value");
                if (parser.getName().equals("version")) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                if (parser.getName().equals("mapping")) mapped.add(Class.forName(parser.getAttributeValue(null, "class")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        database = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> modelClass : mapped) createTable(db, modelClass);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // When the version in litepal.xml rises, this only adds the tables and columns
                // that are missing, while LitePal's own upgrade also drops the tables and columns
                // whose mapped classes or fields were removed.
                onCreate(db);
            }
        }.getWritableDatabase();
        return database;
    }

    /** Creates the table if missing, and adds the columns it lacks. */
    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
        }
        for (Field field : columns(modelClass)) {
            if (existing.contains(field.getName().toLowerCase())) continue;
            Class<?> t = field.getType();
            String sqlType = t == String.class ? "TEXT" : t == double.class || t == Double.class ? "REAL" : "INTEGER";
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + sqlType);
        }
    }

    /**
     * Fields of any other type, such as float, short or Date, are left out of the table here,
     * although LitePal maps those types to columns too.
     */
    private static boolean supported(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == double.class || t == Double.class;
    }

    /** The stored fields: non-static, non-transient fields of a supported type, other than "id". */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !supported(field.getType()) || field.getName().equalsIgnoreCase("id")) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Inserts the object's fields as a new row of its table and returns the row's id. */
    public static long insert(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof String) values.put(field.getName(), (String) value);
                else if (value instanceof Double) values.put(field.getName(), (Double) value);
                else values.put(field.getName(), ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        long id = get(LitePalApplication.context).insert(model.getClass().getSimpleName(), null, values);
        if (id != -1) setId(model, id);
        return id;
    }

    static void read(Cursor cursor, Field field, Object row) throws IllegalAccessException {
        int column = cursor.getColumnIndexOrThrow(field.getName());
        Class<?> t = field.getType();
        if (cursor.isNull(column)) {
            if (!t.isPrimitive()) field.set(row, null);
        } else if (t == String.class) field.set(row, cursor.getString(column));
        else if (t == int.class || t == Integer.class) field.set(row, cursor.getInt(column));
        else if (t == long.class || t == Long.class) field.set(row, cursor.getLong(column));
        else if (t == boolean.class || t == Boolean.class) field.set(row, cursor.getInt(column) != 0);
        else field.set(row, cursor.getDouble(column));
    }

    /** Sets the object's saved id, and its own "id" field if it has one of type long or int. */
    static void setId(LitePalSupport model, long id) {
        model.setBaseObjId(id);
        for (Class<?> c = model.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.getName().equalsIgnoreCase("id") || Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                try {
                    if (field.getType() == long.class || field.getType() == Long.class) field.set(model, id);
                    else if (field.getType() == int.class || field.getType() == Integer.class) field.set(model, (int) id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
