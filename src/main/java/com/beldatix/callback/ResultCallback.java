/*
 * Answer channel for async work: a result echoing the caller's code, and progress.
 */
package com.beldatix.callback;

public interface ResultCallback {
    void onResult(boolean success, Object data, String message, int statusCode);

    void onProgress(int progress);
}
