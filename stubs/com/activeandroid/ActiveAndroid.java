// A small replacement of the ActiveAndroid library for this app: a tiny ORM over Android's SQLite.
// Each @Table model gets its table (an "Id" INTEGER PRIMARY KEY AUTOINCREMENT column plus one column
// per @Column field, inherited ones included) on first use; values are always bound as parameters.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DB_NAME = "Application.db";
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    /** Opens (creating if needed) the app's database; call once from the Application. */
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        created.clear();
        Context app = context.getApplicationContext();
        // The database name and version 1 are fixed here, unlike ActiveAndroid, which reads them
        // from the manifest's AA_DB_NAME and AA_DB_VERSION meta-data and only falls back to
        // Application.db.
        helper = new SQLiteOpenHelper(app != null ? app : context, DB_NAME, null, 1) {
            // Empty in this stub: ActiveAndroid's helper creates every model's table here and runs
            // its migration scripts, while this stub creates each table in table() on first use
            // and never migrates.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** The model's table description; the table is created in the database on first use. */
    public static synchronized TableInfo table(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tables.put(type, info);
        }
        SQLiteDatabase db = getDatabase();
        if (!created.contains(type)) {
            db.execSQL(info.createSql());
            created.add(type);
        }
        return info;
    }

    static String quote(String name) {
        return '"' + name + '"';
    }

    /** A model class's table name and its @Column fields with their column names. */
    public static final class TableInfo {
        public final Class<? extends Model> type;
        public final String name;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();

        TableInfo(Class<? extends Model> type) {
            Table table = type.getAnnotation(Table.class);
            this.type = type;
            this.name = table.name();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (column != null) {
                        f.setAccessible(true);
                        fields.add(f);
                        columns.add(column.name());
                    }
                }
            }
        }

        public String quotedName() {
            return quote(name);
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName())
                    .append(" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(", ").append(quote(columns.get(i))).append(' ').append(sqlType(fields.get(i).getType()));
            }
            return sql.append(')').toString();
        }

        /** Builds a model from the cursor's current row; columns the query didn't select stay unset. */
        public <T extends Model> T fromCursor(Cursor cursor) {
            try {
                java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Model model = constructor.newInstance();
                int id = cursor.getColumnIndex("Id");
                if (id >= 0 && !cursor.isNull(id)) {
                    model.setId(cursor.getLong(id));
                }
                for (int i = 0; i < fields.size(); i++) {
                    int index = cursor.getColumnIndex(columns.get(i));
                    if (index < 0) {
                        continue;
                    }
                    Field f = fields.get(i);
                    Object value = read(cursor, index, f.getType());
                    if (value != null || !f.getType().isPrimitive()) {
                        f.set(model, value);
                    }
                }
                @SuppressWarnings("unchecked") T result = (T) model;
                return result;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot build " + type.getName() + " from a row", e);
            }
        }
    }

    /**
     * Every non-String type becomes INTEGER here, and read() takes it back with getInt, unlike
     * ActiveAndroid, which maps float and double to REAL and byte arrays to BLOB, and reads long
     * values whole.
     */
    static String sqlType(Class<?> t) {
        return t == String.class ? "TEXT" : "INTEGER";
    }

    static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return null;
        }
        return t == String.class ? c.getString(i) : (Object) c.getInt(i);
    }
}
