// Stand-in for the Firebase StreamDownloadTask (not the real SDK): opens storage/<path> of the data folder
// on its own thread; a missing file fails the task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import standin.StandIn;

public class StreamDownloadTask extends Task<StreamDownloadTask.TaskSnapshot> {
    /** The task's result: the file's stream. */
    public static class TaskSnapshot {
        private final InputStream stream;

        TaskSnapshot(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }

    StreamDownloadTask(final String path) {
        new Thread(() -> {
            File file = StandIn.file("storage/" + path);
            try {
                if (file == null) {
                    throw new FileNotFoundException("Object does not exist at location: " + path);
                }
                InputStream stream = new FileInputStream(file);
                if (!complete(new TaskSnapshot(stream), null)) {
                    stream.close();
                }
            } catch (IOException ex) {
                complete(null, ex);
            }
        }).start();
    }

    public boolean isInProgress() {
        return !isComplete();
    }

    public boolean cancel() {
        return complete(null, new CancellationException("The download was cancelled"));
    }
}
