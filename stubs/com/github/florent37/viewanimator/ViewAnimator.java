package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for florent37 ViewAnimator (com.github.florent37:viewanimator 1.1.x), written from the
 * app's calls: ViewAnimator.animate(view) gives an AnimationBuilder, which adds an effect
 * (pulse() or zoomIn()), sets duration(long) and repeatCount(int), and start()s it. The effects
 * are real property animations (ObjectAnimator) played together in an AnimatorSet.
 */
public class ViewAnimator {
    private static final long DEFAULT_DURATION = 3000;

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private long duration = DEFAULT_DURATION;
    private int repeatCount = 0;
    private AnimatorSet animatorSet;

    ViewAnimator() {
    }

    public static AnimationBuilder animate(View... views) {
        ViewAnimator viewAnimator = new ViewAnimator();
        AnimationBuilder builder = new AnimationBuilder(viewAnimator, views);
        viewAnimator.builders.add(builder);
        return builder;
    }

    void duration(long duration) {
        this.duration = duration;
    }

    void repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * No thenAnimate chaining, start delay or onStart/onStop callbacks exist here, unlike the
     * library; start simply plays every builder's animators together.
     */
    public ViewAnimator start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.animators());
        }
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(ValueAnimator.RESTART);
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.start();
        return this;
    }
}
