// Stand-in for the Google Play services maps CameraUpdate: one camera move (a new target, a new
// zoom level, or bounds to fit), made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Holds what the move changes; the parts it leaves alone are null (or NaN for the zoom).
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * New camera target, or null when the move keeps the target (or fits bounds).
     */
    public LatLng getTarget() {
        return target;
    }

    /**
     * New zoom level, or NaN when the move keeps the zoom.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * Bounds to fit, or null for a target or zoom move.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * Padding in pixels around fitted bounds.
     */
    public int getPadding() {
        return padding;
    }

    @Override
    public String toString() {
        return "CameraUpdate{target=" + target + ", zoom=" + zoom + ", bounds=" + bounds + ", padding=" + padding + "}";
    }
}
