package objects;

import java.util.ArrayList;
import java.util.List;

import objects.places.Result;

/**
 * The saved favourites: places and the dates they were added, as parallel lists in the same order.
 */
public class DBUserSavedResults {
    private List<Result> resultList = new ArrayList<>();
    /**
     * Entry i is the date of resultList entry i. Each setter replaces one list alone, so keep the
     * two lists the same length.
     */
    private List<Integer> resultDate = new ArrayList<>();

    public List<Result> getResultList() {
        return resultList;
    }

    public void setResultList(List<Result> resultList) {
        this.resultList = resultList;
    }

    public List<Integer> getResultDate() {
        return resultDate;
    }

    public void setResultDate(List<Integer> resultDate) {
        this.resultDate = resultDate;
    }
}
