package misc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.obbemex.finddining.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;

import objects.UserLocationData;

/**
 * Static helpers shared by the screens: logging, toasts, location and network checks, the day
 * counter, country bounds, distance units and Picasso loading.
 * <p>
 * Distances are metres everywhere they are stored or passed around (the search radius preference,
 * the 100 to 50000 clamp, Location.distanceBetween). Only the text shown to the user is in the
 * chosen unit, km or miles, which {@link #setDistanceInKm(boolean)} selects for the whole app.
 */
public class GenUtil {

    private static final String TAG = "FindDiningHandledError";
    private static final float METERS_PER_KM = 1000f;
    /**
     * One international mile is exactly 1609.344 m.
     */
    private static final float METERS_PER_MILE = 1609.344f;
    /**
     * 86,400,000 ms.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    /**
     * This is process-wide and not saved. It reads km in a new process until setDistanceInKm runs
     * again.
     */
    private static boolean distanceInKm = true;

    public static void Log(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e), e);
    }

    public static void Log(String text) {
        android.util.Log.d(TAG, text);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the GPS or the network location provider is on. When both are off, asks the user
     * to turn location on (the positive button opens the system location settings) and answers
     * false.
     */
    public static boolean LocationEnabled(final Activity activity) {
        // The dialog is not waited for; false is returned at once. The caller has to check again
        // after the user comes back from settings.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.gps_network_not_enabled))
                .setMessage(activity.getString(R.string.gps_network_not_enabled_sub))
                .setPositiveButton(activity.getString(R.string.gps_network_open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return false;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is up, for example in airplane mode.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Today as a whole-day count: days since 1 January 1970 in the device's time zone, so it
     * changes at local midnight and "date + 5" is five days later.
     */
    public static int getCurrentDate() {
        long now = System.currentTimeMillis();
        // The offset is the one in force now, daylight saving included. For example, at UTC+2,
        // 23:30 UTC is 01:30 local and counts as the next day.
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / MILLIS_PER_DAY);
    }

    /**
     * The country_bounds entry ("swLng,swLat,neLng,neLat,Name,code") of the device's country:
     * the SIM country, else the network country, else the default locale's country. Falls back to
     * the United States entry (code "us"), or the first entry if there is none, when no entry has
     * that code.
     */
    public static String getCountryBounds(Context context) {
        String[] countries = context.getResources().getStringArray(R.array.country_bounds);
        String code = deviceCountryCode(context);
        // country_bounds must not be empty, because its first entry is the last fallback.
        String unitedStates = countries[0];
        for (String country : countries) {
            // Every entry needs at least six comma fields, and the name must hold no comma. Codes
            // must be lower case to match. The first entry with the device's code wins, even when
            // "us" comes earlier.
            String entryCode = country.split(",")[5].trim();
            if (entryCode.equals(code)) {
                return country;
            }
            if (entryCode.equals("us")) {
                unitedStates = country;
            }
        }
        return unitedStates;
    }

    /**
     * The country_bounds entry whose box holds the point (the boxes neither overlap nor cross the
     * 180th meridian). A point outside every box gets the device's country, as
     * {@link #getCountryBounds(Context)}.
     */
    public static String getCountryBounds(Context context, LatLng latLng) {
        for (String country : context.getResources().getStringArray(R.array.country_bounds)) {
            String[] parts = country.split(",");
            // parts holds swLng, swLat, neLng, neLat. The edges count as inside.
            if (latLng.longitude >= Double.parseDouble(parts[0]) && latLng.latitude >= Double.parseDouble(parts[1])
                    && latLng.longitude <= Double.parseDouble(parts[2]) && latLng.latitude <= Double.parseDouble(parts[3])) {
                return country;
            }
        }
        return getCountryBounds(context);
    }

    private static String deviceCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephonyManager.getSimCountryIso();
        if (code == null || code.isEmpty()) {
            code = telephonyManager.getNetworkCountryIso();
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.ENGLISH keeps the lowercasing independent of the device language. An empty locale
        // country matches no entry and falls back to the United States entry.
        return code.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Chooses the unit of every distance text: true for km, false for miles.
     */
    public static void setDistanceInKm(boolean inKm) {
        distanceInKm = inKm;
    }

    /**
     * Metres as a km number, e.g. 400 gives "0.4".
     */
    public static String toTypeKm(float meters) {
        return formatNumber(meters / METERS_PER_KM);
    }

    /**
     * Metres as a miles number, e.g. 400 gives "0.25".
     */
    public static String toTypeMiles(float meters) {
        return formatNumber(meters / METERS_PER_MILE);
    }

    /**
     * A number typed in the chosen unit, back to metres. Text that is no number reads as 0.
     */
    public static float toTypeMeters(String text) {
        float value;
        try {
            // Only '.' is read as the decimal point, so "1,5" reads as 0. For example, "2" in
            // miles gives 3218.688 m.
            value = Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        // The unit is the current setting, so the text must have been shown in that same unit.
        return distanceInKm ? value * METERS_PER_KM : value * METERS_PER_MILE;
    }

    /**
     * Metres as a number in the chosen unit, without the unit (for the radius field).
     */
    public static String distanceTypeConverter(float meters) {
        return distanceInKm ? toTypeKm(meters) : toTypeMiles(meters);
    }

    /**
     * Metres in the chosen unit with its label, e.g. "1.2 km" or "0.75 miles".
     */
    public static String distanceTypeConverter(Context context, float meters) {
        return distanceTypeConverter(meters) + " " + context.getString(distanceInKm ? R.string.km : R.string.miles);
    }

    /**
     * Distance from the user's position to the place, in the chosen unit with its label.
     */
    public static String distanceCurrentLocation(Context context, objects.places.Result result) {
        return distanceTypeConverter(context, distanceCurrentLocationFloat(result));
    }

    /**
     * Distance in metres from {@link UserLocationData}'s position to the place; 0 while no user
     * position is known (sorting then keeps the order, and the details' navigate button reports
     * the missing position itself).
     */
    public static float distanceCurrentLocationFloat(objects.places.Result result) {
        return distanceFromUser(result.getGeometry().getLocation().getLat(), result.getGeometry().getLocation().getLng());
    }

    /**
     * As {@link #distanceCurrentLocationFloat(objects.places.Result)}, for a place's details.
     */
    public static float distanceCurrentLocationFloat(objects.place_details.Result result) {
        return distanceFromUser(result.getGeometry().getLocation().getLat(), result.getGeometry().getLocation().getLng());
    }

    private static float distanceFromUser(double latitude, double longitude) {
        LatLng user = UserLocationData.getLatLng();
        if (user == null) {
            return 0;
        }
        float[] results = new float[1];
        // With a one-element array, only the distance in metres is written, without bearings.
        Location.distanceBetween(user.latitude, user.longitude, latitude, longitude, results);
        return results[0];
    }

    /**
     * "0.##" gives at most two decimals and no trailing zeros: 1.50 gives "1.5" and 2 gives "2".
     */
    private static String formatNumber(float value) {
        // English symbols keep the '.' that Float.parseFloat reads back, whatever the language.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * Loads a drawable into the view; placeholder -1 means none.
     */
    public static void picassoHelper(Context context, int resourceId, int placeholder, ImageView imageView) {
        withPlaceholder(Picasso.with(context).load(resourceId), placeholder).into(imageView);
    }

    /**
     * Loads an image URL into the view; placeholder -1 means none.
     */
    public static void picassoHelper(Context context, String url, int placeholder, ImageView imageView) {
        withPlaceholder(Picasso.with(context).load(url), placeholder).into(imageView);
    }

    /**
     * Loads a static map URL scaled to fill the view; placeholder -1 means none.
     */
    public static void picassoStaticMapHelper(Context context, String url, int placeholder, ImageView imageView) {
        // fit() waits until the view has been measured, then scales the image to its size.
        withPlaceholder(Picasso.with(context).load(url), placeholder).fit().centerCrop().into(imageView);
    }

    private static RequestCreator withPlaceholder(RequestCreator request, int placeholder) {
        // -1 skips the placeholder call, because any other value is passed on as a drawable
        // resource id.
        return placeholder == -1 ? request : request.placeholder(placeholder);
    }

    /**
     * The loading spinner's motion: one turn a second about its centre, repeated until cleared.
     */
    public static Animation initRotationSettings() {
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One 360° turn takes 1000 ms. The linear interpolator keeps the speed even, with no
        // slowdown at each turn.
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        return rotation;
    }

    /**
     * Replaces the window background the theme shows while the activity starts with the theme's
     * plain background colour, once the content covers the window.
     */
    public static void switchWindowsBackgroundImage(Activity activity) {
        TypedValue background = new TypedValue();
        // resolveRefs true follows a colour reference, so data holds the colour value itself.
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(background.data));
    }
}
