// Stand-in for the Firebase StreamDownloadTask (not the real SDK): opens storage/<path> of the data folder
// on its own thread; a missing file fails the task.
package com.google.firebase.b;

import com.google.android.gms.d.e;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import standin.StandIn;

public class i extends e<i.a_2> {
    /** The task's result: the file's stream. */
    public static class a_2 {
        private final InputStream stream;

        a_2(InputStream stream) {
            this.stream = stream;
        }

        public InputStream b() {
            return stream;
        }
    }

    i(final String path) {
        new Thread(() -> {
            File file = StandIn.file("storage/" + path);
            try {
                if (file == null) {
                    throw new FileNotFoundException("Object does not exist at location: " + path);
                }
                InputStream stream = new FileInputStream(file);
                if (!complete(new a_2(stream), null)) {
                    stream.close();
                }
            } catch (IOException ex) {
                complete(null, ex);
            }
        }).start();
    }

    public boolean j() {
        return !isComplete();
    }

    public boolean h() {
        return complete(null, new CancellationException("The download was cancelled"));
    }
}
