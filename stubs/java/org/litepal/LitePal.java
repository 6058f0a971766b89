/*
 * Stand-in for LitePal 2.x/3.x (org.litepal.LitePal), which no registry serves: the database named in
 * assets/litepal.xml (<dbname value>, <version value>, <list><mapping class/></list>) on Android's SQLite, one
 * table per mapped class (named after the class, an "id" key and a column per field); findAll reads a table's rows
 * back into objects.
 */
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class LitePal {

    private LitePal() {
    }

    public static SQLiteDatabase getDatabase() {
        return LitePalDatabase.get(LitePalApplication.context);
    }

    /** All rows of the class's table, in the order they were saved. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = LitePalDatabase.columns(modelClass);
        try (Cursor cursor = getDatabase().query(modelClass.getSimpleName(), null, null, null, null, null, "id")) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : fields) LitePalDatabase.read(cursor, field, row);
                if (row instanceof LitePalSupport) {
                    LitePalDatabase.setId((LitePalSupport) row, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return rows;
    }
}
