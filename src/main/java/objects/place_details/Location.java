package objects.place_details;

/**
 * Gson model of a place details answer's coordinates.
 */
public class Location {
    /**
     * In degrees. Each is 0 when the answer lacks it.
     */
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
