// Stand-in for the Stream Chat Android SDK (io.getstream:stream-result-call): runs its task on the main thread
// when enqueued (the SDK's calls answer there) and hands the result to the callback.
package io.getstream.result.call;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.getstream.result.Error;
import io.getstream.result.Result;

public class CoroutineCall<T> implements Call<T> {
    private final Callable<Result<T>> task;

    public CoroutineCall(Callable<Result<T>> task) {
        this.task = task;
    }

    private Result<T> execute() {
        try {
            return task.call();
        } catch (Exception e) {
            return new Result.Failure<>(new Error(String.valueOf(e.getMessage())));
        }
    }

    @Override
    public void enqueue(Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Result<T> result = execute();
            if (callback != null) callback.onResult(result);
        });
    }

    @Override
    public void enqueue() {
        enqueue(null);
    }
}
