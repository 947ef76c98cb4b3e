package misc;

/**
 * Places web-service addresses and the ids the app needs. Every value comes from a Java system
 * property: {@code finddining.places.url} (base of every Places URL), {@code finddining.places.key}
 * (API key) and {@code finddining.admob.interstitial} (interstitial unit id). The query formats
 * are filled by String.format and are built once, when this class loads.
 */
public class Constants {

    /**
     * Static fields initialise in textual order, so this field stays above the query formats that
     * include it.
     */
    public static final String MAPS_API_BASE = System.getProperty("finddining.places.url", "https://maps.googleapis.com/maps/api");

    /**
     * Nearby search: %1$s "lat,lng", %2$s radius in metres, %3$s types joined by '|'.
     */
    public static final String MAP_NEARBY_SEARCH_POI_QUERY = MAPS_API_BASE
            + "/place/nearbysearch/json?location=%1$s&radius=%2$s&types=%3$s&key=" + GOOGLE_MAP_KEY();

    /**
     * Next page of a nearby search: %1$s the next_page_token of the previous answer.
     */
    public static final String MAP_NEARBY_SEARCH_POI_NEXT_QUERY = MAPS_API_BASE
            + "/place/nearbysearch/json?pagetoken=%1$s&key=" + GOOGLE_MAP_KEY();

    /**
     * Text search: %1$s query, %2$s "lat,lng", %3$s radius in metres, %4$s types joined by '|'.
     */
    public static final String MAP_TEXT_SEARCH_BY_LOCATION_QUERY = MAPS_API_BASE
            + "/place/textsearch/json?query=%1$s&location=%2$s&radius=%3$s&types=%4$s&key=" + GOOGLE_MAP_KEY();

    /**
     * Place details: %1$s the place id.
     */
    public static final String MAP_PLACE_DETAIL_QUERY = MAPS_API_BASE
            + "/place/details/json?placeid=%1$s&key=" + GOOGLE_MAP_KEY();

    /**
     * Add a place (POST, JSON body).
     */
    public static final String MAP_ADD_PLACE = MAPS_API_BASE + "/place/add/json?key=" + GOOGLE_MAP_KEY();

    /**
     * Delete a place added by this app (POST, JSON body with place_id).
     */
    public static final String MAP_DELETE_PLACE = MAPS_API_BASE + "/place/delete/json?key=" + GOOGLE_MAP_KEY();

    /**
     * API key for the Places web service; empty when the setting is not given.
     */
    public static String GOOGLE_MAP_KEY() {
        // This reads the property on every call, unlike the query formats above.
        return System.getProperty("finddining.places.key", "");
    }

    /**
     * Unit id of the interstitial ad; empty when the setting is not given.
     */
    public static String ADMOB_INTERSTITIAL_ID() {
        return System.getProperty("finddining.admob.interstitial", "");
    }
}
