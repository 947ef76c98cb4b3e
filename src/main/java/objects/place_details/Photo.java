package objects.place_details;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one photo of a place; the reference is what the photo request asks for (the
 * details card also puts a static-map URL here when the place has no photo).
 */
public class Photo {
    /**
     * Sizes as given in the answer, each 0 when missing.
     */
    private int height;
    /**
     * HTML attribution snippets that go with the photo. The list starts empty, so it stays empty
     * when none are given.
     */
    @SerializedName("html_attributions")
    private List<String> htmlAttributions = new ArrayList<>();
    @SerializedName("photo_reference")
    private String photoReference;
    private int width;

    public int getHeight() {
        return height;
    }

    public List<String> getHtmlAttributions() {
        return htmlAttributions;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    public void setPhotoReference(String photoReference) {
        this.photoReference = photoReference;
    }

    public int getWidth() {
        return width;
    }
}
