/*
 * Callback reporting an error string, or a result plus a message on success.
 */
package com.app.utility;

public interface CancellationCallback {
    void onErrorResult(String result);
    void onSuccessResult(String result, String message);
}
