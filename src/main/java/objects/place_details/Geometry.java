package objects.place_details;

/**
 * Gson model of a place details answer's geometry (its location).
 */
public class Geometry {
    /**
     * Null when the answer has no geometry field.
     */
    private Location location;

    public Location getLocation() {
        return location;
    }
}
