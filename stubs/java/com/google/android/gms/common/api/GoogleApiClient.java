// Stand-in for the Google Play services GoogleApiClient: only tracks whether it is connected.
// There is no Play services process to bind to; the Places stand-ins talk to the Places web
// service directly and give nothing while the client is disconnected.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Made with its Builder; connect and disconnect take effect at once.
 */
public final class GoogleApiClient {
    private boolean connected;

    private GoogleApiClient() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The services and the failure listener are accepted as the real builder takes them; since
     * connecting cannot fail here, neither changes what the client does.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
