// Stand-in for Google Play services' GoogleApiClient (not the real SDK): holds the options of the APIs
// it was built with; there is no service to connect to, so it never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public final class GoogleApiClient {
    private final Map<Api<?>, Object> options;

    private GoogleApiClient(Map<Api<?>, Object> options) {
        this.options = options;
    }

    /** The options this client was given for api (null when built without it). */
    @SuppressWarnings("unchecked")
    public <O> O options(Api<O> api) {
        return (O) options.get(api);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> options = new HashMap<>();

        public Builder(Context context) {
        }

        /** Auto-manage: the stand-in client is always connected, so the failure listener is never called. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            options.put(api, apiOptions);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new HashMap<>(options));
        }
    }
}
