// A small replacement of the ActiveAndroid library for this app: the base class of the stored models
// (see ActiveAndroid); save() inserts or replaces the row by its Id.
package com.activeandroid;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

public abstract class Model {
    /** The row id; transient so Gson neither reads nor writes it. */
    private transient Long mId;

    final void setId(long id) {
        mId = id;
    }

    /** Inserts the row (or replaces it when this model already has an id) and returns its id. */
    public final Long save() {
        ActiveAndroid.TableInfo table = ActiveAndroid.table(getClass());
        StringBuilder names = new StringBuilder("\"Id\"");
        StringBuilder marks = new StringBuilder("?");
        for (String column : table.columns) {
            names.append(", ").append(ActiveAndroid.quote(column));
            marks.append(", ?");
        }
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement("INSERT OR REPLACE INTO "
                + table.quotedName() + " (" + names + ") VALUES (" + marks + ")");
        try {
            DatabaseUtils.bindObjectToProgram(statement, 1, mId);
            for (int i = 0; i < table.fields.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 2, table.fields.get(i).get(this));
            }
            mId = statement.executeInsert();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            statement.close();
        }
        return mId;
    }
}
