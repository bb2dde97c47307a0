// A small replacement of the ActiveAndroid library for this app: starts a SELECT (see From).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String columns;

    public Select() {
        this.columns = "*";
    }

    /** Selects only these columns; count() counts rows whatever the columns. */
    public Select(String... columns) {
        this.columns = android.text.TextUtils.join(", ", columns);
    }

    public From from(Class<? extends Model> table) {
        return new From(table, columns);
    }
}
