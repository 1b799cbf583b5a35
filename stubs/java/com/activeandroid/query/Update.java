// Working replacement of ActiveAndroid's used subset: runs an UPDATE with the caller's SET and WHERE.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Update {
    private Class<? extends Model> type;
    private String set;
    private String where;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /**
     * Takes no bind arguments, unlike ActiveAndroid's set(String, Object...).
     */
    public Update set(String set) {
        this.set = set;
        return this;
    }

    public Update where(String where) {
        this.where = where;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().execSQL("UPDATE \"" + ActiveAndroid.getTableName(type) + "\" SET " + set
                + " WHERE " + where);
    }
}
