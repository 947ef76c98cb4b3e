package adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for the search field: the saved search history entries that contain the typed text,
 * followed by the Places autocomplete predictions within the given bounds. Each row shows the
 * item's description in the android.R.id.text1 view of the row layout.
 */
public class PlaceAutoCompleteAdapter extends ArrayAdapter<PlaceAutoCompleteAdapter.PlaceAutocomplete> {

    private static final String TAG = "PlaceAutoCompleteAdapter";
    /**
     * Preferences and key under which FindDining stores the history as "description|placeId".
     */
    private static final String PREFERENCE_NAME = "user_filter_preference";
    private static final String HISTORY_KEY = "user_preference_key_search_history";

    /**
     * Replaced as a whole by publishResults, never changed in place, so getCount and getItem on
     * the UI thread never see a half-built list.
     */
    private List<PlaceAutocomplete> mResultList = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;
    private SharedPreferences settings;

    /**
     * constructor - initialize the suggestion source
     * @param context context of the search field
     * @param resource row layout, holding a TextView with id android.R.id.text1
     * @param googleApiClient client the predictions are asked through; none while disconnected
     * @param bounds area the predictions are limited to
     * @param filter prediction filter, may be null
     */
    public PlaceAutoCompleteAdapter(Context context, int resource, GoogleApiClient googleApiClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        // ArrayAdapter's own getView writes getItem(position).toString() into text1. Because
        // getCount and getItem are overridden, mResultList is what shows and the base class's list
        // stays empty.
        super(context, resource, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
        settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }

    /**
     * Filtering runs on the filter's worker thread, so the history lookup and the network call
     * happen there; only publishResults touches the adapter's list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at 0, which publishResults turns into an empty
                // list.
                if (constraint != null) {
                    // Saved history comes first, then the predictions. getHistory returns a new
                    // list, so addAll is allowed. An entry present in both is listed twice.
                    List<PlaceAutocomplete> suggestions = getHistory(constraint);
                    suggestions.addAll(getAutocomplete(constraint));
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results, the old suggestions are dropped and the list is invalidated
                // rather than left showing.
                if (results != null && results.count > 0) {
                    mResultList = (List<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    mResultList = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Saved history entries whose description contains the text, ignoring case. The placeId
     * part is kept as stored, so typed-text entries keep the "HistorySavingPreference" marker.
     */
    private List<PlaceAutocomplete> getHistory(CharSequence constraint) {
        List<PlaceAutocomplete> history = new ArrayList<>();
        // Both sides are lowercased with the same locale, so the match ignores case. An empty text
        // matches every saved entry.
        String text = constraint.toString().toLowerCase(Locale.getDefault());
        // The loop iterates a copy, because the set from getStringSet belongs to the preferences
        // object. The order of history entries is not fixed.
        Set<String> entries = new HashSet<String>(settings.getStringSet(HISTORY_KEY, new HashSet<String>()));
        for (String entry : entries) {
            // The description is typed text and may itself hold '|', so the last one splits.
            int separator = entry.lastIndexOf('|');
            // Every stored entry must contain a '|'. Otherwise separator is -1 and substring
            // throws. For example, "A|B|id" gives description "A|B" and placeId "id".
            String description = entry.substring(0, separator);
            if (description.toLowerCase(Locale.getDefault()).contains(text)) {
                history.add(new PlaceAutocomplete(entry.substring(separator + 1), description));
            }
        }
        return history;
    }

    /**
     * Asks the autocomplete service for predictions of the text within the bounds, waiting up to
     * 60 s. A failed call (including a disconnected client) gives an empty list.
     */
    private List<PlaceAutocomplete> getAutocomplete(CharSequence constraint) {
        List<PlaceAutocomplete> resultList = new ArrayList<>();
        PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(
                mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter);
        // This blocks for up to 60 s, which is acceptable only because it runs on the filter's
        // worker thread. A timed-out wait comes back with a non-success status.
        AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);
        Status status = autocompletePredictions.getStatus();
        if (!status.isSuccess()) {
            Log.e(TAG, "Error getting autocomplete prediction API call: " + status.getStatusMessage());
            // The buffer is released on both the error path and the success path.
            autocompletePredictions.release();
            return resultList;
        }
        for (AutocompletePrediction prediction : autocompletePredictions) {
            resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getDescription()));
        }
        autocompletePredictions.release();
        return resultList;
    }

    /**
     * One suggestion row: a place prediction or a saved history entry.
     */
    public static class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;

        public PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        /**
         * The row's text, as ArrayAdapter shows it, and what a picked row puts into the search field.
         */
        @Override
        public String toString() {
            // description must be non-null, or every row fails to render.
            return description.toString();
        }
    }
}
