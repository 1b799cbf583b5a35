// Working replacement of ActiveAndroid's used subset: reads rows of a model's table into models.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Select {
    private Class<? extends Model> type;
    private String where;
    private String orderBy;

    /**
     * Returns this Select, whereas ActiveAndroid's from returns a separate From.
     */
    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String where) {
        this.where = where;
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM \"" + ActiveAndroid.getTableName(type) + "\"";
        if (where != null)
            sql += " WHERE " + where;
        if (orderBy != null)
            sql += " ORDER BY " + orderBy;
        List<Field> columns = ActiveAndroid.getColumns(type);
        List<T> items = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                T item = (T) type.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index < 0 || cursor.isNull(index))
                        continue;
                    // Any field not String is read with getInt, unlike ActiveAndroid, which reads
                    // each field by its type.
                    if (field.getType() == String.class)
                        field.set(item, cursor.getString(index));
                    else
                        field.set(item, cursor.getInt(index));
                }
                items.add(item);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return items;
    }
}
