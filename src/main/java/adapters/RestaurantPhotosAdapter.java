/*
 * Supplies the pages of a ViewPager of a place's photos, building a non-zoomable PhotoView for
 * each position. getCount chooses between one page per photo and a single placeholder page, and
 * stores that choice in isEmptyPhoto for instantiateItem to read. Photos load through Picasso, and
 * a failed load in the multi-photo case removes that photo from photoList through keyPositions and
 * then calls notifyDataSetChanged. Tapping a page either opens ImageViewerActivity with the list
 * and position posted as a sticky bus event, or swaps the host to the map fragment.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.finddining.ImageViewerActivity;
import com.obbemex.finddining.MainApplication;
import com.obbemex.finddining.MapHandler;
import com.obbemex.finddining.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import interfaces.FragmentViewSwap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import misc.Constants;
import misc.GenUtil;

import objects.PlaceDetailsPhotoViewerData;
import objects.UserLocationData;
import objects.place_details.Photo;
import objects.place_details.Result;

import uk.co.senab.photoview.PhotoView;

public class RestaurantPhotosAdapter extends PagerAdapter {

    private Result restaurantDetails;
    private List<Photo> photoList;
    private FragmentViewSwap mSwapView;
    private Activity activity;
    private boolean customImage;
    private TextView availablePhotoTextView;
    private int totalPhotosAvailable = 0;
    private boolean isEmptyPhoto = false;
    /**
     * Maps each page position from construction to that photo's current index in photoList,
     * starting as the identity. When a photo fails, later entries drop by one so they still point
     * at the same photo: with three photos {0:0,1:1,2:2}, a failure on page 1 gives {0:0,2:1}, and
     * photoList loses index 1.
     */
    private HashMap<Integer,Integer> keyPositions = new LinkedHashMap<>();

    public RestaurantPhotosAdapter(Activity activity , Result restaurantDetails, boolean customImage, TextView availablePhotoTextView) {

        this.customImage = customImage;
        this.restaurantDetails = restaurantDetails;
        // photoList must be non-null, since getCount and the loop below call size() on it.
        this.photoList = restaurantDetails.getPhotos();
        this.activity = activity;
        // The activity must implement FragmentViewSwap or this cast throws ClassCastException;
        // page taps use it to change fragments.
        this.mSwapView = (FragmentViewSwap) activity;
        this.availablePhotoTextView = availablePhotoTextView;

        for(int i=0; i< photoList.size(); i++)
        {
            keyPositions.put(i,i);
        }
    }

    /**
     * One page a photo, or a single page for the placeholder when there is none. It also refreshes
     * isEmptyPhoto, which instantiateItem reads, so this must run before any page is built.
     */
    @Override
    public int getCount() {

        if(photoList.size() == 0) {
            isEmptyPhoto = true;
        }
        else {
            isEmptyPhoto = false;
        }

        return isEmptyPhoto ? 1 : photoList.size();
    }

    /**
     * The page object is the PhotoView that instantiateItem returns, so a view matches its page by
     * identity, and destroyItem casts the object back to a View.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        final PhotoView photoView = new PhotoView(container.getContext());
        photoView.setAdjustViewBounds(true);
        // PagerAdapter expects instantiateItem to attach its own page, so the view is added to the
        // container here.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setZoomable(false);

        String httpImageUrl;

        // isEmptyPhoto comes from the last getCount call; when it is true, photoList has nothing
        // to index, so only the placeholder drawable is shown.
        if(!isEmptyPhoto)
        {
            if(customImage) {

                GenUtil.picassoHelper(activity, photoList.get(position).getPhotoReference(), R.drawable.ic_loading_two, photoView);

                // The tap-to-map listener is attached only when the display rotation is 0 or 180
                // degrees; at 90 or 270 the page has no click action.
                if (activity.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90 && activity.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270) {

                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mSwapView.ChangeView(MapHandler.getInstance(UserLocationData.getLatLng()));
                        }
                    });
                }
            }
            else
            {

                // A lone photo is cropped to fill the page and gets its click action only after it
                // loads; if it fails, the page falls back to a static map of the place.
                if(photoList.size() == 1 && position == 0)
                {
                    // The rotation animation runs while Picasso loads, and each callback clears
                    // it.
                    photoView.startAnimation(GenUtil.initRotationSettings());

                    // The URL carries maxwidth 600, the photo's reference and the map key, filled
                    // into the %1$s, %2$s and %3$s slots.
                    httpImageUrl = String.format(Constants.MAPS_API_BASE + "/place/photo?maxwidth=%1$s&photoreference=%2$s&key=%3$s", 600, photoList.get(position).getPhotoReference(), Constants.GOOGLE_MAP_KEY());

                    Picasso.with(activity).load(httpImageUrl).placeholder(R.drawable.ic_loading_two).fit().centerCrop().noFade().into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            photoView.clearAnimation();

                            photoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The viewer receives the whole list and this page's position
                                    // through a sticky event, so ImageViewerActivity can pick it
                                    // up after it starts.
                                    PlaceDetailsPhotoViewerData placeDetailsPhotoViewerData = new PlaceDetailsPhotoViewerData();
                                    placeDetailsPhotoViewerData.setPhotoList(photoList);
                                    placeDetailsPhotoViewerData.setImageViewedPosition(position);

                                    MainApplication.getBus().postSticky(placeDetailsPhotoViewerData);
                                    Intent restaurantIntent = new Intent(activity, ImageViewerActivity.class);
                                    activity.startActivity(restaurantIntent);
                                }
                            });
                        }

                        @Override
                        public void onError() {

                            photoView.clearAnimation();
                            // The fallback map is requested at 640x480, zoom 19 and scale 2, with
                            // a mid-size red marker at the place's coordinates; %7C is the
                            // URL-encoded pipe separator.
                            String httpMapImageUrl = Constants.MAPS_API_BASE + "/staticmap?size=640x480&zoom=19&scale=2&markers=size:mid%7Ccolor:red%7C" + restaurantDetails.getGeometry().getLocation().getLat() + "," + restaurantDetails.getGeometry().getLocation().getLng();
                            GenUtil.picassoHelper(activity, httpMapImageUrl, R.drawable.ic_loading_two, photoView);

                            if (activity.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90 && activity.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_270) {

                                photoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        mSwapView.ChangeView(MapHandler.getInstance(UserLocationData.getLatLng()));
                                    }
                                });
                            }
                        }
                    });
                }
                else
                {
                    // With several photos the image is not cropped, and the click listener is set
                    // right away rather than after the load.
                    photoView.startAnimation(GenUtil.initRotationSettings());
                    httpImageUrl = String.format(Constants.MAPS_API_BASE + "/place/photo?maxwidth=%1$s&photoreference=%2$s&key=%3$s", 600, photoList.get(position).getPhotoReference(), Constants.GOOGLE_MAP_KEY());

                    Picasso.with(activity).load(httpImageUrl).placeholder(R.drawable.ic_loading_two).noFade().into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {

                            totalPhotosAvailable = totalPhotosAvailable + 1;
                            photoView.clearAnimation();
                        }

                        @Override
                        public void onError() {

                            // This callback runs later, and position is still the page's original
                            // position, so keyPositions, not position itself, gives the index to
                            // remove.
                            photoView.clearAnimation();

                            // Shift the mapped indices of later pages down before dropping the failed photo
                            for(Integer i : keyPositions.keySet())
                            {
                                if(i > position)
                                {
                                    keyPositions.put(i,keyPositions.get(i)-1);
                                }
                            }

                            // intValue() selects remove(int index) over remove(Object).
                            // notifyDataSetChanged then lets getCount report the shorter list, or
                            // the placeholder page once every photo has failed.
                            photoList.remove(keyPositions.get(position).intValue());
                            keyPositions.remove(position);
                            notifyDataSetChanged();
                        }
                    });

                    // Tapping opens the viewer at this page's original position, even before the
                    // image has finished loading.
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PlaceDetailsPhotoViewerData placeDetailsPhotoViewerData = new PlaceDetailsPhotoViewerData();
                            placeDetailsPhotoViewerData.setPhotoList(photoList);
                            placeDetailsPhotoViewerData.setImageViewedPosition(position);

                            MainApplication.getBus().postSticky(placeDetailsPhotoViewerData);
                            Intent restaurantIntent = new Intent(activity, ImageViewerActivity.class);
                            activity.startActivity(restaurantIntent);
                        }
                    });
                }
            }
        }
        else
        {
            // The placeholder page shows the loading drawable and has no click action.
            photoView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_loading_two));
        }

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
