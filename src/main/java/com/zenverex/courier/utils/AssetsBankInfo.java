package com.zenverex.courier.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Card issuer lookup in the SQLite file assets/bank.db, table bank_bin(bin INTEGER, name TEXT),
 * where name reads like "bank-card kind". The file is copied to the app's databases folder on
 * first use.
 */
public class AssetsBankInfo {

    private static final String DB_NAME = "bank.db";

    /** The issuer entry for the first six digits of a card number, null when none is known. */
    public static String getNameOfBank(Context context, long bin) {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) {
            try {
                copyAsset(context, dbFile);
            } catch (IOException e) {
                Log.e("AssetsBankInfo", "bank list not available", e);
                dbFile.delete();
                return null;
            }
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.rawQuery("SELECT name FROM bank_bin WHERE bin = ?", new String[]{String.valueOf(bin)});
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    private static void copyAsset(Context context, File dbFile) throws IOException {
        dbFile.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
