package objects.place_add;

/**
 * Gson model of the location of a place to add.
 */
public class Location {
    /**
     * In degrees. Both are always written, as 0 when unset.
     */
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
