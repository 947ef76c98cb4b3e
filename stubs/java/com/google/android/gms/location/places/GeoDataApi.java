// Stand-in for the Google Play services GeoDataApi: its autocomplete asks the Places web service
// (GET <base>/place/autocomplete/json) instead of Play services. The base is the system property
// finddining.places.url, the key finddining.places.key.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GeoDataApi {

    GeoDataApi() {
    }

    /**
     * Predictions for the text within the bounds. The request is made when the result is awaited;
     * a client that is not connected then gets a failed status and no predictions, and no
     * request is made. The filter is not sent (the app never passes one).
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
            final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer await(long time, TimeUnit units) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                if (!client.isConnected()) {
                    return new AutocompletePredictionBuffer(new Status("NOT_CONNECTED"), predictions);
                }
                try {
                    JSONObject answer = new JSONObject(get(autocompleteUrl(query, bounds), (int) units.toMillis(time)));
                    JSONArray list = answer.optJSONArray("predictions");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject prediction = list.getJSONObject(i);
                        predictions.add(new AutocompletePrediction(prediction.getString("description"), prediction.getString("place_id")));
                    }
                    return new AutocompletePredictionBuffer(new Status(answer.getString("status")), predictions);
                } catch (IOException | JSONException e) {
                    return new AutocompletePredictionBuffer(new Status(e.toString()), new ArrayList<AutocompletePrediction>());
                }
            }
        };
    }

    private static String autocompleteUrl(String query, LatLngBounds bounds) throws IOException {
        String box = bounds.southwest.latitude + "," + bounds.southwest.longitude + "|"
                + bounds.northeast.latitude + "," + bounds.northeast.longitude;
        return System.getProperty("finddining.places.url", "https://maps.googleapis.com/maps/api")
                + "/place/autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8")
                + "&bounds=" + URLEncoder.encode(box, "UTF-8")
                + "&key=" + URLEncoder.encode(System.getProperty("finddining.places.key", ""), "UTF-8");
    }

    /**
     * GETs the URL and returns the body; an HTTP error status throws.
     */
    private static String get(String url, int timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
