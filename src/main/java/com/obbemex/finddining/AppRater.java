package com.obbemex.finddining;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app once it has been used for a while: after DAYS_UNTIL_PROMPT days
 * since the first counted launch and at least LAUNCHES_UNTIL_PROMPT launches. The counters live in
 * their own preference store. Title, icon and package are set by the caller before app_launched.
 */
public class AppRater {

    static final String PREFERENCES = "app_rater";
    static final String KEY_DONT_SHOW_AGAIN = "app_rater_dont_show_again";
    static final String KEY_LAUNCH_COUNT = "app_rater_launch_count";
    static final String KEY_FIRST_LAUNCH = "app_rater_date_first_launch";

    static final int DAYS_UNTIL_PROMPT = 3;
    static final int LAUNCHES_UNTIL_PROMPT = 7;

    /**
     * These are process-wide statics and are not saved. They must be set again in each process
     * before app_launched shows the dialog.
     */
    private static int imageResource;
    private static String appTitle;
    private static String packageName;

    public static void setImageResource(int resource) {
        imageResource = resource;
    }

    public static void setAppTitle(String title) {
        appTitle = title;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    /**
     * Counts one launch and shows the rate dialog when both thresholds are reached. Does nothing
     * once the user has rated or chosen never.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The current launch is counted before the test, so the 7th launch can already prompt.
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);

        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        // 0 means no first launch is recorded yet. "Later" overwrites it with the current time.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        // apply writes in the background. The test below uses the local values, not a fresh read.
        editor.apply();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            // Dismissing the dialog without a button changes nothing, so the next launch asks
            // again.
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // appTitle is the format argument of both the title and the message strings.
        builder.setTitle(context.getString(R.string.app_rater_title, appTitle));
        builder.setIcon(imageResource);
        builder.setMessage(context.getString(R.string.app_rater_message, appTitle));

        // Rate: open the store page, and never ask again.
        builder.setPositiveButton(R.string.app_rater_rate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
                dialog.dismiss();
            }
        });

        // Later: start counting days and launches again from now.
        builder.setNeutralButton(R.string.app_rater_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit()
                        .putLong(KEY_LAUNCH_COUNT, 0)
                        .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
                        .apply();
                dialog.dismiss();
            }
        });

        // Never: stop asking.
        builder.setNegativeButton(R.string.app_rater_never, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
