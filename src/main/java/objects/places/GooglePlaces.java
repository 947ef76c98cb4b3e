package objects.places;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a Places nearby search or text search answer (one page of results).
 */
public class GooglePlaces {
    /**
     * Attributions to show with these results, empty if none are given.
     */
    @SerializedName("html_attributions")
    private List<String> htmlAttributions = new ArrayList<>();
    /**
     * Present only when another page of results can be asked for.
     */
    @SerializedName("next_page_token")
    private String nextPageToken;
    /**
     * Starts empty, so an answer without results reads as an empty list.
     */
    private List<Result> results = new ArrayList<>();
    /**
     * The answer's status text, to be checked alongside results.
     */
    private String status;

    public List<String> getHtmlAttributions() {
        return htmlAttributions;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<Result> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
