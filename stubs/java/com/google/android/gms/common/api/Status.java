// Stand-in for the Google Play services Status: the outcome of a call, here the status string of
// a Places web-service answer or the reason there was none.
package com.google.android.gms.common.api;

/**
 * "OK" and "ZERO_RESULTS" are successes; anything else is a failure whose message says why.
 */
public final class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return "OK".equals(statusMessage) || "ZERO_RESULTS".equals(statusMessage);
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
