package objects;

import java.util.ArrayList;
import java.util.List;

import objects.place_details.Photo;

/**
 * Event for the photo viewer: a place's photos and the position of the tapped one. The list is
 * kept as given, not copied.
 */
public class PlaceDetailsPhotoViewerData {
    private List<Photo> photoList = new ArrayList<>();
    /**
     * Index into photoList, 0 until set. It must stay below the list's size.
     */
    private int imageViewedPosition;

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public int getImageViewedPosition() {
        return imageViewedPosition;
    }

    public void setImageViewedPosition(int imageViewedPosition) {
        this.imageViewedPosition = imageViewedPosition;
    }
}
