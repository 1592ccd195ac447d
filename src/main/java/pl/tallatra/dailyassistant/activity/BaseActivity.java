package pl.tallatra.dailyassistant.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.alarm.ThemeColors;
import app.model.ColorTheme;

/**
 * Base of the app's plain screens: the theme of the chosen colour, the theme colours for
 * subclasses, and the slide-in of a screen's main view.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public enum SlideDirection { FROM_LEFT, FROM_TOP }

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
        applyThemeColors();
    }

    /** Colours the screen's views; runs once the subclass has set its content view. */
    protected void applyThemeColors() {
        getWindow().getDecorView().setBackgroundColor(ThemeColors.INSTANCE.getGreyBackground(this));
    }

    public int getTextColor() {
        return ThemeColors.INSTANCE.getTextColor(this);
    }

    public int getAccentColor() {
        return ThemeColors.INSTANCE.getPrimaryColor(this);
    }

    public int getPrimaryColor() {
        return ThemeColors.INSTANCE.getWindowBackground(this);
    }

    public int getCardColor() {
        return ThemeColors.INSTANCE.getCardColor(this);
    }

    public int getSecondaryColor() {
        return ThemeColors.INSTANCE.getTextColorDisabled(this);
    }

    public int getIconColor() {
        return ThemeColors.INSTANCE.getDisabledColor(this);
    }

    public int getDividerColor() {
        return ThemeColors.INSTANCE.getSeparatorColor(this);
    }

    public boolean isDarkTheme() {
        return ThemeColors.INSTANCE.isDarkTheme(this);
    }

    /** Builds the screen anew in the theme of the colours now stored, without the open dialogs. */
    public void reloadTheme() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        recreate();
    }

    public void runSlideAnimation(View view, SlideDirection direction) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (direction == SlideDirection.FROM_LEFT) {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -width, 0f).start();
        } else {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -height, 0f).start();
        }
    }
}
