/*
 * Full-screen photo pager filled from a sticky bus event. Because onResume registers as a sticky
 * subscriber, the latest PlaceDetailsPhotoViewerData reaches onEvent, which builds the adapter
 * from its photo list.
 */
package com.obbemex.finddining;

import adapters.RestaurantPhotosDialogAdapter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import objects.PlaceDetailsPhotoViewerData;

public class ImageViewerActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
    }

    public void onEvent(PlaceDetailsPhotoViewerData placeDetailsPhotoViewerData) {
        ViewPager image = (ViewPager) findViewById(R.id.image);
        // The sticky event comes again on every resume; the pager keeps the photo the user is on.
        if (image.getAdapter() != null) return;
        image.setAdapter(new RestaurantPhotosDialogAdapter(this, placeDetailsPhotoViewerData.getPhotoList(), false));
        // Jumps without the scroll animation, so the pager opens directly on the chosen photo.
        image.setCurrentItem(placeDetailsPhotoViewerData.getImageViewedPosition(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.getBus().registerSticky(this);
    }

    @Override
    protected void onPause() {
        MainApplication.getBus().unregister(this);
        super.onPause();
    }
}
