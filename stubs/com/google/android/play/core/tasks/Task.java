package com.google.android.play.core.tasks;

/**
 * Stand-in for Play Core's Task (com.google.android.play:core 1.x tasks): the result of an
 * asynchronous call. Listeners run on the main looper, also when added after completion.
 */
public abstract class Task<ResultT> {
    /**
     * Play Core's Task also has getResult and isComplete.
     */
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);
}
