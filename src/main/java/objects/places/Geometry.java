package objects.places;

/**
 * Gson model of a search result's geometry (its location).
 */
public class Geometry {
    /**
     * Null until set, or when the answer lacks geometry.
     */
    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
