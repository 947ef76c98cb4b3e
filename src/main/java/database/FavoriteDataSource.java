/*
 * Stores favorite places as Gson JSON in the favorite table, keyed by place ID along with the date
 * each was saved. The caller supplies an open database. Creating a favorite reads every saved row
 * first so that a place already saved is skipped, while update and delete match rows by place ID.
 * Reads return the places and their dates as two parallel lists.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import misc.GenUtil;

import objects.DBUserSavedResults;
import objects.places.Result;

public class FavoriteDataSource {

    // Database fields
    private SQLiteDatabase database;
    private Gson gson;
    /**
     * Column order matters: reads fetch the JSON by index 1 and the date by index 2.
     */
    private String[] allColumns = { DBHelper.COLUMN_ID,
            DBHelper.COLUMN_FAVORITE_PLACE, DBHelper.COLUMN_DATE_ADDED };

    public FavoriteDataSource(SQLiteDatabase db) {
        database = db;
        gson = new Gson();
    }

    /**
     * Inserts only if no saved place has the same ID. With saved IDs A and B, adding C passes both
     * checks and inserts on the last pass; adding A breaks at the first row and inserts nothing.
     */
    public void createGooglePlaceData(Result googlePlaceResult) {
        ContentValues values = new ContentValues();
        List<Result> placesData = getAllGooglePlacesData().getResultList();
        if (!placesData.isEmpty()) {
            for (int i = 0; i < placesData.size(); i++) {
                if (!placesData.get(i).getPlaceId().equals(googlePlaceResult.getPlaceId())) {
                    if (i == placesData.size() - 1) {
                        values.put(DBHelper.COLUMN_ID, googlePlaceResult.getPlaceId());
                        values.put(DBHelper.COLUMN_FAVORITE_PLACE, gson.toJson(googlePlaceResult));
                        values.put(DBHelper.COLUMN_DATE_ADDED, GenUtil.getCurrentDate());

                        // Inserting Row
                        database.insert(DBHelper.TABLE_FAVORITE, null, values);
                    }
                } else {
                    break;
                }
            }
        }
        else {
            values.put(DBHelper.COLUMN_ID, googlePlaceResult.getPlaceId());
            values.put(DBHelper.COLUMN_FAVORITE_PLACE, gson.toJson(googlePlaceResult));
            values.put(DBHelper.COLUMN_DATE_ADDED, GenUtil.getCurrentDate());

            // Inserting Row
            database.insert(DBHelper.TABLE_FAVORITE, null, values);
        }
    }

    /**
     * Rewrites the JSON and refreshes the date for the row with this place ID. An absent ID
     * updates no rows, and any exception is logged rather than thrown.
     */
    public void updateGooglePlaceData(Result googlePlaceResult) {
        try {
            ContentValues values = new ContentValues();
            values.put(DBHelper.COLUMN_FAVORITE_PLACE, gson.toJson(googlePlaceResult));
            values.put(DBHelper.COLUMN_DATE_ADDED, GenUtil.getCurrentDate());
            database.update(DBHelper.TABLE_FAVORITE, values, DBHelper.COLUMN_ID + " = ?",
                    new String[]{String.valueOf(googlePlaceResult.getPlaceId())});
        } catch (Exception e) {
            GenUtil.Log(e);
        }
    }

    /**
     * Removes every row whose ID equals the place ID; an unknown ID deletes nothing.
     */
    public void deleteGooglePlaceData(Result googlePlaceResult) {
        database.delete(DBHelper.TABLE_FAVORITE, DBHelper.COLUMN_ID
                + " = ?", new String[]{String.valueOf(googlePlaceResult.getPlaceId())});
    }

    /**
     * Reads all rows in storage order and decodes each JSON value back into a Result. The dates
     * list matches the places list by index. On an exception, the rows read so far are returned.
     */
    public DBUserSavedResults getAllGooglePlacesData() {
        //Get list of Users saved Places
        Cursor cursor = null;
        DBUserSavedResults dbUserSavedResults = new DBUserSavedResults();
        List<Result> placesData = new ArrayList<>();
        List<Integer> placesDateAddedData = new ArrayList<>();
        try {
            cursor = database.query(DBHelper.TABLE_FAVORITE,
                    allColumns, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Result place = gson.fromJson(cursor.getString(1),Result.class);
                int dateAdded = cursor.getInt(2);
                placesData.add(place);
                placesDateAddedData.add(dateAdded);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            GenUtil.Log(e);
        } finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        dbUserSavedResults.setResultList(placesData);
        dbUserSavedResults.setResultDate(placesDateAddedData);
        return dbUserSavedResults;
    }
}
