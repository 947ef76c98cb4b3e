/*
 * Opens the app's SQLite database and defines its two tables: saved favorite places and per-food
 * usage records. Fresh installs get both tables from onCreate, while upgrades only add the food
 * table.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper {
    
    public static final String TABLE_FAVORITE = "favorite";
    public static final String TABLE_INSPIRED_FOOD = "inspire_food";
    
    /**
     * The favorite table stores the place ID in this _id column as TEXT UNIQUE, so a second insert
     * of the same ID fails the constraint.
     */
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_FAVORITE_PLACE = "favorite_place";
    public static final String COLUMN_DATE_ADDED = "favorite_add_date";
    public static final String COLUMN_FOOD_ID = "food_id";
    public static final String COLUMN_FOOD_USAGE_WEIGHT = "food_usage_weight";
    public static final String COLUMN_FOOD_FAVORITE = "food_favorite";

    private static final String DATABASE_NAME = "favorite.db";
    /**
     * Raising this number makes the framework call onUpgrade on databases created with a lower
     * version.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String CREATE_FAVORITE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FAVORITE
            + "(" + COLUMN_ID + " TEXT UNIQUE, "
            + COLUMN_FAVORITE_PLACE + " TEXT NOT NULL,"
            + COLUMN_DATE_ADDED + " INTEGER NOT NULL);";
    private static final String CREATE_INSPIRE_FOOD = "CREATE TABLE IF NOT EXISTS " + TABLE_INSPIRED_FOOD
            + " (" + COLUMN_FOOD_ID + " TEXT UNIQUE, "
            + COLUMN_FOOD_USAGE_WEIGHT + " INTEGER, "
            + COLUMN_FOOD_FAVORITE + " BOOLEAN" + " )";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_FAVORITE);
        database.execSQL(CREATE_INSPIRE_FOOD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS makes this a no-op when the table is already there, and existing favorites
        // are kept because nothing is dropped.
        db.execSQL(CREATE_INSPIRE_FOOD);
    }
}
