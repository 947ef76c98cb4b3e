// Stand-in for the Google Play services maps Marker: a marker placed on a GoogleMap, keeping the
// options it was added with.
package com.google.android.gms.maps.model;

/**
 * Made by GoogleMap.addMarker.
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stand-in accessor: the image the marker was added with, null for the default one.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
