package objects.places;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one photo of a search result; the reference is what the photo request asks for.
 */
public class Photo {
    /**
     * Only the reference has a getter. The other fields are written by the setters or by Gson.
     */
    private int height;
    /**
     * Names must stay as they are, because stored favourites are read back through them.
     */
    @SerializedName("html_attributions")
    private List<String> htmlAttributions = new ArrayList<>();
    @SerializedName("photo_reference")
    private String photoReference;
    private int width;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHtmlAttributions(List<String> htmlAttributions) {
        this.htmlAttributions = htmlAttributions;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    public void setPhotoReference(String photoReference) {
        this.photoReference = photoReference;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
