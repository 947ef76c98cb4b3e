/*
 * Tracks per-food usage counts and favorite flags in the food table, one row per food ID. Both
 * write methods look the row up first, inserting a missing ID and updating an existing one. Rows
 * are returned as Food snapshots.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import misc.GenUtil;

public class InspireFoodCategoryDB {

    // Database fields
    private SQLiteDatabase database;
    private String[] allColumns = { DBHelper.COLUMN_FOOD_ID,
            DBHelper.COLUMN_FOOD_USAGE_WEIGHT, DBHelper.COLUMN_FOOD_FAVORITE };

    public InspireFoodCategoryDB(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Returns null when no row has this ID. Otherwise it builds a Food from the first row, reading
     * the stored favorite value as an int that counts as true when non-zero.
     */
    public Food getFoodByID(String foodID) {
        Food food;
        Cursor cursor = database.query(DBHelper.TABLE_INSPIRED_FOOD, allColumns, DBHelper.COLUMN_FOOD_ID + " = ?", new String[]{String.valueOf(foodID)}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            food = new Food(cursor.getString(0),cursor.getInt(1), cursor.getInt(2) != 0);
            cursor.close();
        } else {
            food = null;
            if (cursor != null) {
                cursor.close();
            }
        }
        return food;
    }

    /**
     * Returns every row as a Food, or the rows read so far if the query or a read throws.
     */
    public List<Food> getFoods() {
        List<Food> foodList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(DBHelper.TABLE_INSPIRED_FOOD,
                    allColumns, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Food food = new Food(cursor.getString(0),cursor.getInt(1), cursor.getInt(2) != 0);
                foodList.add(food);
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
        return foodList;
    }

    /**
     * Read-then-write increment: a stored weight of 3 becomes 4. An unknown food is inserted with
     * weight 1 and not marked as a favorite.
     */
    public void addFoodWeight(String foodID) {
        ContentValues values = new ContentValues();
        Food food = getFoodByID(foodID);
        values.put(DBHelper.COLUMN_FOOD_ID, foodID);
        if (food != null) {
            values.put(DBHelper.COLUMN_FOOD_USAGE_WEIGHT, food.getWeight()+1);
            database.update(DBHelper.TABLE_INSPIRED_FOOD, values, DBHelper.COLUMN_FOOD_ID + " = ?", new String[]{String.valueOf(foodID)});
        } else {
            values.put(DBHelper.COLUMN_FOOD_USAGE_WEIGHT, 1);
            values.put(DBHelper.COLUMN_FOOD_FAVORITE, false);
            database.insert(DBHelper.TABLE_INSPIRED_FOOD, null, values);
        }
    }

    /**
     * Writes only the ID and the flag, so an existing weight is untouched and a newly inserted row
     * gets no weight value.
     */
    public void setFoodFavorite(String foodID, boolean isFavorite) {
        ContentValues values = new ContentValues();
        Food food = getFoodByID(foodID);
        values.put(DBHelper.COLUMN_FOOD_ID, foodID);
        values.put(DBHelper.COLUMN_FOOD_FAVORITE, isFavorite);
        if (food == null) {
            database.insert(DBHelper.TABLE_INSPIRED_FOOD, null, values);
        } else {
                database.update(DBHelper.TABLE_INSPIRED_FOOD, values, DBHelper.COLUMN_FOOD_ID + " = ?", new String[]{String.valueOf(foodID)});
        }
    }

    /**
     * An inner (non-static) class, so each Food is tied to an InspireFoodCategoryDB instance. It
     * holds the values read at query time, and later writes don't change it.
     */
    public class Food {

        private String id;
        private int weight;
        private boolean favorite;

        public Food(String foodId, int foodWeight, boolean foodFavorite){
            id = foodId;
            weight = foodWeight;
            favorite = foodFavorite;
        }

        public String getId() {
            return id;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isFavorite() {
            return favorite;
        }
    }
}
