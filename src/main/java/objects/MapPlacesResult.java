package objects;

import java.util.ArrayList;
import java.util.List;

import objects.places.Result;

/**
 * Event carrying the places to draw on the map. It holds its own list: addAllToResultList copies
 * the given places into it, and getResultList returns that list itself, not a copy.
 */
public class MapPlacesResult {
    private List<Result> resultList = new ArrayList<>();

    public List<Result> getResultList() {
        return resultList;
    }

    public void addAllToResultList(List<Result> results) {
        // Appends to the held list: call clear() first to replace the places instead. A null list
        // throws.
        resultList.addAll(results);
    }

    public void clear() {
        resultList.clear();
    }
}
