package interfaces;

import database.FavoriteDataSource;
import database.InspireFoodCategoryDB;

/**
 * Implemented by the host activity: gives fragments the data sources it opened.
 */
public interface MainActivityDB {

    /**
     * The data sources belong to the activity that opened them, and fragments only borrow them.
     */
    FavoriteDataSource getFavoriteDB();

    InspireFoodCategoryDB getInspireFoodDB();

    /**
     * Refreshes the stored data of stale favourites.
     */
    void updateFavorite();
}
