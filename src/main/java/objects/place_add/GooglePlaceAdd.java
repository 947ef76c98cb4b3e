package objects.place_add;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the JSON body of a Places add place request. Fields left null (e.g. an empty
 * website) are left out of the body.
 */
public class GooglePlaceAdd {
    private Location location;
    /**
     * A primitive, so unlike the other fields it is always written, as 0 when never set.
     */
    private int accuracy;
    private String name;
    /**
     * Sent under the JSON name phone_number. The other fields go out under their own names.
     */
    @SerializedName("phone_number")
    private String phoneNumber;
    private String address;
    /**
     * Starts empty rather than null, so types is sent as [] unless it is set.
     */
    private List<String> types = new ArrayList<>();
    private String website;
    private String language;

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Accuracy of the location, in meters.
     */
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
