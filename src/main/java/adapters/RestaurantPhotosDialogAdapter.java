/*
 * Builds one zoomable page per photo for a ViewPager. Each page's view is created and added to the
 * container on demand, then loads its image from the Places photo service. The view itself is the
 * page key, so page lookup and removal both work on that view.
 */
package adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obbemex.finddining.R;

import java.util.List;

import misc.Constants;
import misc.GenUtil;

import objects.place_details.Photo;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager of the full-screen photo viewer: one zoomable PhotoView a Places photo reference. The
 * viewer is only ever given such references, so customImage is not read.
 */
public class RestaurantPhotosDialogAdapter extends PagerAdapter {

    // Widest photo the Places photo service returns.
    private static final int PHOTO_MAX_WIDTH = 1600;

    private Activity activity;
    private List<Photo> photoList;

    public RestaurantPhotosDialogAdapter(Activity activity, List<Photo> photoList, boolean customImage) {
        this.activity = activity;
        this.photoList = photoList;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The URL joins the Places base, the width cap of 1600, this photo's reference and the API
        // key, which is empty when its property is unset.
        String imageUrl = String.format(Constants.MAPS_API_BASE + "/place/photo?maxwidth=%1$s&photoreference=%2$s&key=%3$s",
                PHOTO_MAX_WIDTH, photoList.get(position).getPhotoReference(), Constants.GOOGLE_MAP_KEY());
        // The loading drawable shows until Picasso delivers the photo.
        GenUtil.picassoHelper(activity, imageUrl, R.drawable.ic_loading_two, photoView);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem returned, so this undoes that addView.
        container.removeView((View) object);
    }
}
