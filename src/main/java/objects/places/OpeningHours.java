package objects.places;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a search result's opening hours: whether the place is open now.
 */
public class OpeningHours {
    /**
     * False both when the place is closed and when open_now is missing.
     */
    @SerializedName("open_now")
    private boolean openNow;

    public boolean isOpenNow() {
        return openNow;
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;
    }
}
