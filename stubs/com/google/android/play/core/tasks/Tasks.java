package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Completed tasks for the Play Core stand-ins (com.google.android.play:core 1.x tasks). They always
 * succeed: a success listener added to one is posted to the main looper; a failure listener is
 * never called.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new CompletedTask<>(result);
    }

    private static final class CompletedTask<ResultT> extends Task<ResultT> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final ResultT result;

        CompletedTask(ResultT result) {
            this.result = result;
        }

        @Override
        public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
            return this;
        }

        @Override
        public Task<ResultT> addOnFailureListener(final OnFailureListener listener) {
            return this;
        }
    }
}
