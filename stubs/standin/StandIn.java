// Stand-in support, not part of any real library: what the stand-ins in stubs/ share (the data
// folder, per-run state, callbacks posted to the main looper).
package standin;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The stand-ins' start data comes from the folder named by the system property myfood.data (unset: empty),
 * their state lives as long as the running application, and their callbacks are posted to the
 * main Looper, never run inside the call.
 */
public final class StandIn {
    public static final String DATA_PROPERTY = "myfood.data";

    private static Application owner;
    private static final Map<String, Object> states = new HashMap<>();

    private StandIn() {
    }

    /** The file at this path in the data folder, or null when there is none. */
    public static File file(String path) {
        String folder = System.getProperty(DATA_PROPERTY);
        if (folder == null || folder.isEmpty()) {
            return null;
        }
        File file = new File(folder, path);
        return file.exists() ? file : null;
    }

    /** The data folder's JSON file of that name, or an empty object. */
    public static JSONObject json(String name) {
        File file = file(name);
        if (file == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public static Application app() {
        return ActivityThread.currentApplication();
    }

    /** The stand-in state under key, made anew for each running application. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T state(String key, Callable<T> make) {
        if (owner != app()) {
            owner = app();
            states.clear();
        }
        Object state = states.get(key);
        if (state == null) {
            try {
                state = make.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            states.put(key, state);
        }
        return (T) state;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
