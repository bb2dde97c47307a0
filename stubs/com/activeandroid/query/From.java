// A small replacement of the ActiveAndroid library for this app: the FROM part of a Select or Delete,
// with a where clause (its "?" arguments bound as parameters), ordering and execution.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    /** The selected columns, or null for a Delete. */
    private final String columns;
    private String where;
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, String columns) {
        this.type = type;
        this.columns = columns;
    }

    /** Sets the condition; each "?" in it takes the next argument. */
    public From where(String clause, Object... args) {
        where = clause;
        for (Object arg : args) {
            this.args.add(String.valueOf(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Runs the Select and returns its rows as models; a Delete removes its rows and returns none. */
    public <T extends Model> List<T> execute() {
        ActiveAndroid.TableInfo table = ActiveAndroid.table(type);
        if (columns == null) {
            ActiveAndroid.getDatabase().delete(table.quotedName(), where, bindArgs());
            return Collections.emptyList();
        }
        return query(table, null);
    }

    /** The first row, or null when none matches. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query(ActiveAndroid.table(type), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The number of matching rows. */
    public int count() {
        ActiveAndroid.TableInfo table = ActiveAndroid.table(type);
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
                "SELECT COUNT(*) FROM " + table.quotedName() + whereSql(), bindArgs());
    }

    private <T extends Model> List<T> query(ActiveAndroid.TableInfo table, String limit) {
        String sql = "SELECT " + columns + " FROM " + table.quotedName() + whereSql()
                + (orderBy != null ? " ORDER BY " + orderBy : "") + (limit != null ? " LIMIT " + limit : "");
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, bindArgs());
        try {
            while (cursor.moveToNext()) {
                rows.add(table.<T>fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private String whereSql() {
        return where != null ? " WHERE " + where : "";
    }

    private String[] bindArgs() {
        return args.toArray(new String[0]);
    }
}
