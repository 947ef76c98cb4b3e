// Stand-in for the Google Play services PendingResult: a call's result that the caller waits
// for. The work runs inside await, on the caller's thread.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Must not be awaited on the main thread, since await does the request itself.
 */
public abstract class PendingResult<R> {

    /**
     * Runs the call, giving it at most the time given for each of connecting and reading.
     */
    public abstract R await(long time, TimeUnit units);
}
