package com.google.android.play.core.tasks;

/** Stand-in for Play Core's OnFailureListener (com.google.android.play:core 1.x tasks). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
