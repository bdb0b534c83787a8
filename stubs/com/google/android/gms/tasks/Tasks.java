// Stand-in for the Play services Tasks helper (not the real library): await.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    /** Waits for the task; its result, or ExecutionException carrying its failure. */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        return task.await();
    }
}
