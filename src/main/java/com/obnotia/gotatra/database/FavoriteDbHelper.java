/*
 * Defines the favorites table and lets SQLiteOpenHelper create it the first time favorite.db is
 * opened. When DATABASE_VERSION is raised above the version stored on the device, the table is
 * dropped and built again, and its rows are lost.
 */
package com.obnotia.gotatra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_FAVORITE = "favorites";
    public static final String COLUMN_ID = "id";
    /**
     * This column is not unique in the schema; adToFavorite looks for an existing row before it
     * inserts one.
     */
    public static final String COLUMN_AD_ID = "ad_id";
    public static final String COLUMN_CREATED_AT = "created_at";

    private static final String DATABASE_NAME = "favorite.db";
    /**
     * Raising this value makes onUpgrade run on databases that already exist.
     */
    private static final int DATABASE_VERSION = 1;

    // Baza danych
    private static final String DATABASE_CREATE = "create table "
            + TABLE_FAVORITE + "(" + FavoriteDbHelper.COLUMN_ID
            + " integer primary key autoincrement, "
            + FavoriteDbHelper.COLUMN_AD_ID + " integer not null,"
            + FavoriteDbHelper.COLUMN_CREATED_AT +" TIMESTAMP NOT NULL DEFAULT current_timestamp);";

    public FavoriteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(FavoriteDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        onCreate(db);
    }

}
