// Stand-in for the Google Play services AutocompletePrediction: one suggestion of the Places
// autocomplete, with its text and place id.
package com.google.android.gms.location.places;

public final class AutocompletePrediction {
    private final String description;
    private final String placeId;

    public AutocompletePrediction(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }

    /**
     * The full text of the suggestion, e.g. "Some Cafe, Orchard Road, Singapore".
     */
    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }
}
