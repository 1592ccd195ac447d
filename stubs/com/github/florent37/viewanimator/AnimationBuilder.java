/*
 * Only pulse and zoomIn exist here; the library's builder offers many more effects and properties.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for florent37 ViewAnimator's AnimationBuilder: the effects the app calls (pulse, zoomIn)
 * as ObjectAnimators on the views, and duration/repeatCount/start passed to its ViewAnimator.
 */
public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animatorList = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    private AnimationBuilder property(String propertyName, float... values) {
        for (View view : views) {
            animatorList.add(ObjectAnimator.ofFloat(view, propertyName, values));
        }
        return this;
    }

    List<Animator> animators() {
        return animatorList;
    }

    /** Grows the views by a tenth and back. */
    public AnimationBuilder pulse() {
        property("scaleY", 1f, 1.1f, 1f);
        property("scaleX", 1f, 1.1f, 1f);
        return this;
    }

    /** Grows the views from 45 % while fading them in. */
    public AnimationBuilder zoomIn() {
        property("scaleX", 0.45f, 1f);
        property("scaleY", 0.45f, 1f);
        property("alpha", 0f, 1f);
        return this;
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    /** -1 (ValueAnimator.INFINITE) repeats for ever. */
    public AnimationBuilder repeatCount(int repeatCount) {
        viewAnimator.repeatCount(repeatCount);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }
}
