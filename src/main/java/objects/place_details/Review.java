package objects.place_details;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one user review of a place; time is in seconds since the epoch.
 */
public class Review {
    @SerializedName("author_name")
    private String authorName;
    private float rating;
    private String text;
    /**
     * Seconds stored as an int. Multiply by 1000L for milliseconds, since int times 1000
     * overflows.
     */
    private int time;

    public String getAuthorName() {
        return authorName;
    }

    public float getRating() {
        return rating;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }
}
