/*
 * Holds one place's fields, mapped from the snake_case JSON keys by @SerializedName, so the same
 * class reads a search answer and writes a stored favourite. The setters let a Result be filled
 * field by field as well as by Gson. Gson uses the implicit constructor, so the initializers run
 * first and any key missing from the JSON keeps its default.
 */
package objects.places;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one place in a Places search answer. Favourites store it as JSON in the database
 * with the same names, so it reads back as it was written.
 */
public class Result {
    /**
     * Set by text search; nearby search gives the vicinity instead.
     */
    @SerializedName("formatted_address")
    private String formattedAddress;
    /**
     * Null when the JSON has no geometry; callers reading coordinates go through
     * getGeometry().getLocation().
     */
    private Geometry geometry;
    private String icon;
    private String id;
    private String name;
    /**
     * Null when the answer has no opening hours for the place.
     */
    @SerializedName("opening_hours")
    private OpeningHours openingHours;
    /**
     * Stays the empty list when the key is absent, but a JSON null replaces it with null.
     */
    private List<Photo> photos = new ArrayList<>();
    @SerializedName("place_id")
    private String placeId;
    /**
     * An int, so a place without a price level reads as 0, the same value as the lowest level.
     */
    @SerializedName("price_level")
    private int priceLevel;
    /**
     * 0 when the answer gives no rating.
     */
    private float rating;
    private String reference;
    private String scope;
    /**
     * Places type strings such as "restaurant", in the order of the answer.
     */
    private List<String> types = new ArrayList<>();
    private String vicinity;

    /**
     * Getter and setter keep the snake_case name of the JSON key; Gson reads the field itself, not
     * these methods.
     */
    public String getFormatted_address() {
        return formattedAddress;
    }

    public void setFormatted_address(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(OpeningHours openingHours) {
        this.openingHours = openingHours;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Returns 0 both for a missing price_level and for a stored 0.
     */
    public int getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(int priceLevel) {
        this.priceLevel = priceLevel;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }
}
