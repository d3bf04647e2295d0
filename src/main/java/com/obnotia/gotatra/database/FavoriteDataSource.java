/*
 * Records in a local SQLite table, built by FavoriteDbHelper, which ads the user marked as
 * favorite. open must run first to obtain a writable database; every other method uses that
 * handle, and close releases it through the helper. Each row holds its own id, the ad id and a
 * creation time. adToFavorite toggles an ad on or off, isFavorite checks it, and getFavorites
 * reads every row into a map keyed by ad id.
 */
package com.obnotia.gotatra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obnotia.gotatra.model.Ad;
import com.obnotia.gotatra.model.Favorite;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteDataSource {

    private List<Favorite> favorites;
    // Baza danych
    private SQLiteDatabase database;
    private final FavoriteDbHelper dbHelper;
    /**
     * The order of these columns fixes the cursor indexes 0, 1 and 2 that cursorToFavorite reads.
     */
    private String[] allColumns = { FavoriteDbHelper.COLUMN_ID, FavoriteDbHelper.COLUMN_AD_ID,
            FavoriteDbHelper.COLUMN_CREATED_AT };

    public FavoriteDataSource(Context context) {
        dbHelper = new FavoriteDbHelper(context);
    }

    /**
     * Połączenie do bazy danych
     * @throws SQLException
     */
    public void open() throws SQLException {
        // The database field stays null until this runs, so any query made before open fails.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * Returns true when at least one row carries this ad's id; the rows are only counted, then the
     * cursor is closed.
     */
    public Boolean isFavorite(Ad ad) {

        Cursor cursor = database.query(FavoriteDbHelper.TABLE_FAVORITE,
                allColumns, FavoriteDbHelper.COLUMN_AD_ID+" = "+ad.getId(), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count == 0 ? false : true;
    }

    public void adToFavorite(Ad ad){

        Cursor cursor = database.query(FavoriteDbHelper.TABLE_FAVORITE,
                allColumns,FavoriteDbHelper.COLUMN_AD_ID+" = "+ad.getId(), null, null, null, null);

                // With no row for the ad, one row is inserted, created_at is filled by its column
                // default, and the ad is marked favorite. With a row already present, the ad is
                // marked not favorite and every row with that ad id is deleted.
                if(cursor.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put(FavoriteDbHelper.COLUMN_AD_ID, ad.getId());
                    Log.d("Dodaję:","" + ad.getId());
                    database.insert(FavoriteDbHelper.TABLE_FAVORITE, null, values);
                    ad.setIsFavorite(true);

                }else{
                    ad.setIsFavorite(false);
                    deleteFromVavorite(ad);
                }

        cursor.moveToFirst();
        cursor.close();
    }

    public void deleteFromVavorite(Ad ad){
        Log.d("Usuwam: ","" +  ad.getId());
        long  id = ad.getId();
        database.delete(FavoriteDbHelper.TABLE_FAVORITE, FavoriteDbHelper.COLUMN_AD_ID
                + " = " + id, null);
    }

    public void deleteAll(){
        Log.d("Usuwam : ","wszystkie");
        database.delete(FavoriteDbHelper.TABLE_FAVORITE,null,null);
    }

    /**
     * A later row with the same ad id replaces an earlier one in the map, so the result holds one
     * entry per ad.
     */
    public Map<Integer, Favorite> getFavorites() {

        Map<Integer, Favorite> favoriteList = new HashMap<>();


        Cursor cursor = database.query(FavoriteDbHelper.TABLE_FAVORITE,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Favorite favorite = cursorToFavorite(cursor);
                    favoriteList.put((int) favorite.getAdId(), favorite);
            cursor.moveToNext();
        }

        cursor.close();
        return favoriteList;
    }

    private Favorite cursorToFavorite(Cursor cursor) {
        Favorite favorite = new Favorite();
        favorite.setId(cursor.getLong(0));
        favorite.setAdId(cursor.getLong(1));
        // created_at holds the current_timestamp text that SQLite writes, in the form yyyy-mm-dd
        // hh:mm:ss, which Timestamp.valueOf parses.
        favorite.setCreatedAt(Timestamp.valueOf(cursor.getString(2)));
        return favorite;
    }



}
