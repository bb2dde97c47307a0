// A small replacement of the ActiveAndroid library for this app: starts a DELETE (see From).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, null);
    }
}
