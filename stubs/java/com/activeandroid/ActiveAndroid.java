// Working replacement of ActiveAndroid's used subset: opens the database named in the manifest
// (AA_DB_NAME, AA_DB_VERSION) and, when creating it, runs the asset script englishinterview.sql.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {
    private static final String SCRIPT = "englishinterview.sql";
    private static SQLiteDatabase database;

    public static void initialize(final Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String name = meta.getString("AA_DB_NAME");
        int version = Integer.parseInt(String.valueOf(meta.get("AA_DB_VERSION")));
        database = new SQLiteOpenHelper(context, name, null, version) {
            // Creation only runs the one script here; ActiveAndroid itself also creates a table
            // for each model class when the database is first made.
            @Override
            public void onCreate(SQLiteDatabase db) {
                runScript(context, db);
            }

            // An upgrade does nothing in this stub, so a higher AA_DB_VERSION keeps the old
            // tables, whereas ActiveAndroid runs the migration scripts up to the new version.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    // One statement per group of lines ending with ";"; blank lines and "--" lines are skipped.
    private static void runScript(Context context, SQLiteDatabase db) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"));
        } catch (IOException e) {
            return;
        }
        try {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("--"))
                    continue;
                statement.append(line).append('\n');
                if (trimmed.endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
    }

    // Used by Model and the queries.
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static String getTableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    public static List<Field> getColumns(Class<?> type) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : type.getFields()) {
            if (field.isAnnotationPresent(Column.class))
                columns.add(field);
        }
        return columns;
    }
}
