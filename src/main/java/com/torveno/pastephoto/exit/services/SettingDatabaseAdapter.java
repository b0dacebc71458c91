/*
 * Manages one SQLite table of promoted-app rows in a private database file. Every method opens the
 * database, does one step and closes it again, so no connection is kept between calls.
 * createDatabase must have run first, because deleteAllRecords and getAllData assume the table
 * exists.
 */
package com.torveno.pastephoto.exit.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SettingDatabaseAdapter
{
    public static final String DATABASE_NAME = "SettingDatabase.db";
    private final Context context;

    public SettingDatabaseAdapter(Context context)
    {
        this.context = context;
    }

    private SQLiteDatabase open()
    {
        return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public void createDatabase()
    {
        SQLiteDatabase db = open();
        db.execSQL("CREATE TABLE IF NOT EXISTS CommonAllAppsMaster (Id TEXT, AppName TEXT, PackageName TEXT, "
                + "PromoBanner TEXT, Logo TEXT, Icon TEXT, ShortDesc TEXT)");
        db.close();
    }

    public void deleteAllRecords()
    {
        SQLiteDatabase db = open();
        db.delete("CommonAllAppsMaster", null, null);
        db.close();
    }

    public ArrayList<WithBanner> getAllData()
    {
        ArrayList<WithBanner> list = new ArrayList<>();
        SQLiteDatabase db = open();
        Cursor c = db.rawQuery("SELECT Id, AppName, PackageName, PromoBanner, Logo, Icon, ShortDesc FROM CommonAllAppsMaster", null);
        while (c.moveToNext())
        {
            // Columns are read by their position in the select and passed in constructor order: 6
            // (ShortDesc) fills ShortDiscription, 4 and 5 fill Logo and Icon, and 3 fills
            // PromoBanner. AcName, Views and Downloads have no column and get empty strings.
            list.add(new WithBanner(c.getString(0), "", c.getString(1), c.getString(2), c.getString(6),
                    c.getString(4), c.getString(5), c.getString(3), "", ""));
        }
        c.close();
        db.close();
        return list;
    }
}
