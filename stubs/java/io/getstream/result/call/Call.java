// Stand-in for the Stream Chat Android SDK (io.getstream:stream-result-call): a request that runs when enqueued.
package io.getstream.result.call;

import io.getstream.result.Result;

/**
 * Lacks the SDK's execute and cancel.
 */
public interface Call<T> {

    void enqueue(Callback<T> callback);

    void enqueue();

    interface Callback<T> {
        void onResult(Result<T> result);
    }
}
