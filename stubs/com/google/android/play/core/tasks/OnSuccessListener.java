package com.google.android.play.core.tasks;

/** Stand-in for Play Core's OnSuccessListener (com.google.android.play:core 1.x tasks). */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
