// Stand-in for the Google Play services AutocompleteFilter: narrows autocomplete predictions.
// The app passes none, so the stand-in has no settings and never narrows anything.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
