// Stand-in for the Google Play services maps CameraUpdate: one camera move (a new target, a new
// zoom level, or bounds to fit), made by CameraUpdateFactory and recorded by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Only a fit to bounds keeps what it asks for; a target or zoom move keeps nothing, as nothing
 * is drawn.
 */
public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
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
}
