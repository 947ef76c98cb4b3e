/*
 * Keeps one static user position and two flags, shared across the whole process, so any caller can
 * read or overwrite them without an instance.
 */
package objects;

import com.google.android.gms.maps.model.LatLng;

public class UserLocationData {
    /**
     * Null until setLatLng is first called, so readers must handle a missing position.
     */
    private static LatLng latLng;
    private static boolean nearby, favorite;

    public static LatLng getLatLng() {
        return latLng;
    }

    public static void setLatLng(LatLng latLng) {
        UserLocationData.latLng = latLng;
    }

    public static boolean isNearby() {
        return nearby;
    }

    public static void setNearby(boolean nearby) {
        UserLocationData.nearby = nearby;
    }

    public static boolean isFavorite() {
        return favorite;
    }

    public static void setFavorite(boolean favorite) {
        UserLocationData.favorite = favorite;
    }
}
