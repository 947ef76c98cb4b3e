// Stand-in for the Google Play services Api: names one service a GoogleApiClient is built with.
// The stand-in client needs nothing from it.
package com.google.android.gms.common.api;

public final class Api {
}
