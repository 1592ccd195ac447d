package pl.tallatra.dailyassistant.activity;

import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.grandcentrix.thirtyinch.TiActivity;
import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.TiView;

import app.alarm.ThemeColors;
import app.model.ColorTheme;

/**
 * Base of the screens that a presenter drives: the theme of the chosen colour, the theme colours,
 * a scroll-in of the content, and starting a screen that grows from a point.
 */
public abstract class AnimatedActivity<P extends TiPresenter<V>, V extends TiView> extends TiActivity<P, V> {

    public enum ScrollDirection { FROM_TOP }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recomputes the theme once its cache has aged, as the fragments do, before colours are read.
        ThemeColors.INSTANCE.isDarkTheme(this);
        setTheme(ColorTheme.lookup.findThemeByColor(this, ThemeColors.INSTANCE.getWindowBackground(this)));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyColors();
    }

    /** Colours the screen's views; runs once the subclass has set its content view. */
    protected void applyColors() {
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor());
    }

    public int getAccentColor() {
        return ThemeColors.INSTANCE.getPrimaryColor(this);
    }

    public int getPrimaryColor() {
        return ThemeColors.INSTANCE.getWindowBackground(this);
    }

    public int getBackgroundColor() {
        return ThemeColors.INSTANCE.getGreyBackground(this);
    }

    public int getTextColor() {
        return ThemeColors.INSTANCE.getTextColor(this);
    }

    public int getNeutralColor() {
        return ThemeColors.INSTANCE.getDisabledColor(this);
    }

    public int getLabelColor() {
        return ThemeColors.INSTANCE.getTextColor(this);
    }

    public void animateScroll(View view, ScrollDirection direction) {
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -getResources().getDisplayMetrics().heightPixels, 0f).start();
    }

    /** Starts the screen growing out of the given point of this one. */
    public void startActivityFromPoint(Intent intent, int x, int y) {
        View root = getWindow().getDecorView();
        startActivity(intent, ActivityOptions.makeScaleUpAnimation(root, x, y, 0, 0).toBundle());
    }
}
