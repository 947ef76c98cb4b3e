// Stand-in for the Google Play services maps MarkerOptions: the position, title and icon of a
// marker to be added with GoogleMap.addMarker.
package com.google.android.gms.maps.model;

/**
 * Chained setters for a new marker.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null means the default marker image.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
