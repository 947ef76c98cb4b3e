package objects.place_details;

/**
 * Gson model of a Places place details answer.
 */
public class PlaceDetails {
    private Result result;
    /**
     * result is null when the answer carries none, so check it before use.
     */
    private String status;

    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
