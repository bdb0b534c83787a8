// Stand-in for the Play services Tasks helper (not the real library): await.
package com.google.android.gms.d;

import java.util.concurrent.ExecutionException;

public final class h {
    private h() {
    }

    /** Waits for the task; its result, or ExecutionException carrying its failure. */
    public static <T> T a(e<T> task) throws ExecutionException, InterruptedException {
        return task.await();
    }
}
