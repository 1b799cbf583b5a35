// Working replacement of ActiveAndroid's used subset: a row of the model's table, made of its
// @Column fields (int, Integer or String) and keyed by its own "Id" column.
package com.activeandroid;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {

    /**
     * Returns nothing, unlike ActiveAndroid, whose save returns the row id.
     */
    public void save() {
        List<Field> columns = ActiveAndroid.getColumns(getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append('"').append(columns.get(i).getAnnotation(Column.class).name()).append('"');
            marks.append('?');
            values[i] = get(columns.get(i));
        }
        ActiveAndroid.getDatabase().execSQL("INSERT OR REPLACE INTO \"" + ActiveAndroid.getTableName(getClass())
                + "\" (" + names + ") VALUES (" + marks + ")", values);
    }

    public void delete() {
        for (Field field : ActiveAndroid.getColumns(getClass())) {
            // Keys on a column named Id, not ActiveAndroid's built-in id; without one, nothing is
            // deleted.
            if (field.getAnnotation(Column.class).name().equals("Id")) {
                ActiveAndroid.getDatabase().execSQL("DELETE FROM \"" + ActiveAndroid.getTableName(getClass())
                        + "\" WHERE \"Id\"=?", new Object[]{get(field)});
            }
        }
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
