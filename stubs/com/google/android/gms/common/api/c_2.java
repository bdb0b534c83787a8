// Stand-in for Google Play services' GoogleApiClient (not the real SDK): holds the options of the APIs
// it was built with; there is no service to connect to, so it never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

public final class c_2 {
    private final Map<Api<?>, Object> options;

    private c_2(Map<Api<?>, Object> options) {
        this.options = options;
    }

    /** The options this client was given for api (null when built without it). */
    @SuppressWarnings("unchecked")
    public <O> O options(Api<O> api) {
        return (O) options.get(api);
    }

    public interface c_3 {
        void a(com.google.android.gms.common.a_2 connectionResult);
    }

    public static final class a_2 {
        private final Map<Api<?>, Object> options = new HashMap<>();

        public a_2(Context context) {
        }

        /** Auto-manage: the stand-in client is always connected, so the failure listener is never called. */
        public a_2 a(FragmentActivity activity, c_3 listener) {
            return this;
        }

        public <O> a_2 a(Api<O> api, O apiOptions) {
            options.put(api, apiOptions);
            return this;
        }

        public c_2 b() {
            return new c_2(new HashMap<>(options));
        }
    }
}
