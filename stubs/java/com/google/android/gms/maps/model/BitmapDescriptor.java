// Stand-in for the Google Play services maps BitmapDescriptor: holds the bitmap a marker is
// drawn with (nothing is drawn here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image, made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Stand-in accessor, so tests can look at a marker's image.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
