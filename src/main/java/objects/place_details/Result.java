package objects.place_details;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the place in a place details answer: the search fields plus contact data, the
 * opening periods and the reviews.
 */
public class Result {
    /**
     * Fields without a SerializedName must match the JSON name exactly, or Gson leaves them at
     * their defaults.
     */
    @SerializedName("formatted_address")
    private String formattedAddress;
    private Geometry geometry;
    private String icon;
    private String id;
    @SerializedName("international_phone_number")
    private String internationalPhoneNumber;
    private String name;
    /**
     * Null when the answer has no opening hours for the place.
     */
    @SerializedName("opening_hours")
    private OpeningHours openingHours;
    /**
     * The lists start empty, so arrays missing from the answer read as empty lists.
     */
    private List<Photo> photos = new ArrayList<>();
    @SerializedName("place_id")
    private String placeId;
    /**
     * 0 when the answer has no rating, the same as a real zero.
     */
    private float rating;
    private String reference;
    private List<Review> reviews = new ArrayList<>();
    private String scope;
    private List<String> types = new ArrayList<>();
    private String url;
    private String vicinity;
    /**
     * Null when the place has no website.
     */
    private String website;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getInternationalPhoneNumber() {
        return internationalPhoneNumber;
    }

    public String getName() {
        return name;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Replaces the whole list. The details card puts in a photo of its own this way when the place
     * has none.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getPlaceId() {
        return placeId;
    }

    public float getRating() {
        return rating;
    }

    public String getReference() {
        return reference;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public String getScope() {
        return scope;
    }

    public List<String> getTypes() {
        return types;
    }

    /**
     * The place's page on the maps site, used when it has no website.
     */
    public String getUrl() {
        return url;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getWebsite() {
        return website;
    }
}
