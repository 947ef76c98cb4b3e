package misc;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, built on the application context the first time it is asked for.
 */
public class VolleyRequestQueue {

    private static VolleyRequestQueue mInstance;
    private final RequestQueue mRequestQueue;

    private VolleyRequestQueue(Context context) {
        // Uses the application context, so the process-long queue holds on to no activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first callers on different threads cannot build two queues.
     */
    public static synchronized VolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
