/*
 * Stand-in for Google Play services' PendingResult (stubs/, see README). The in-process data
 * layer finishes each call at once, so the result is already there: await() returns it and a
 * callback gets it on the main thread, as the real one delivers it.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
