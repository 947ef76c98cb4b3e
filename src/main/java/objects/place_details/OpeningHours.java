package objects.place_details;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a place's opening hours: open now, and the weekly opening periods.
 */
public class OpeningHours {
    /**
     * False both when the place is closed and when open_now is missing.
     */
    @SerializedName("open_now")
    private boolean openNow;
    /**
     * Starts empty, so a missing periods field reads as an empty list.
     */
    private List<Period> periods = new ArrayList<>();

    public boolean isOpenNow() {
        return openNow;
    }

    public List<Period> getPeriods() {
        return periods;
    }
}
