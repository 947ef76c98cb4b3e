// Stand-in for the Google Play services maps BitmapDescriptor: the image a marker is drawn with.
// Nothing is drawn here, so it keeps no bitmap.
package com.google.android.gms.maps.model;

/**
 * A marker image, made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
