package objects.place_add;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the JSON body of a Places delete place request.
 */
public class GooglePlaceDelete {
    /**
     * This is the body's only field, sent as {"place_id":...}.
     */
    @SerializedName("place_id")
    private String placeId;

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
