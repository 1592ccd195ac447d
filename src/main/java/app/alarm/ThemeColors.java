/*
 * Works out the app's color palette for the current theme and caches each color in static fields
 * that every caller shares. Dark mode comes from a stored preference, which can be always on or
 * follow the system night mode. Every color getter picks the dark or light variant through
 * isDarkTheme. isDarkTheme reuses its result for one second; when the result is missing or stale,
 * it recomputes it and clears all cached colors so they are derived again. A cached color is
 * returned without rechecking the theme, so it only refreshes after some isDarkTheme call finds
 * the one-second window expired.
 */
package app.alarm;

import android.content.Context;
import android.content.res.Resources;

import app.model.AlarmState;
import pl.tallatra.dailyassistant.R;

public final class ThemeColors {

    /**
     * Source of the stored theme mode and the accent and primary colors.
     */
    private final static AppPreferences colorSource = new AppPreferences();
    private static Integer cachedPrimaryColor = null;
    private static Integer cachedWindowBackground = null;
    private static Integer cachedTextColor = null;
    private static Integer cachedTextColorDisabled = null;
    private static Integer cachedDisabledColor = null;
    private static Integer cachedGreyBackground = null;
    private static Integer cachedCardColor = null;
    private static Integer cachedSeparatorColor = null;
    private static AlarmState cachedThemeMode = null;
    private static Boolean cachedDarkTheme = null;
    /**
     * Starts at 0, so the first isDarkTheme call always finds the cache expired.
     */
    private static long lastThemeCheck = 0;
    private static final int THEME_CACHE_MS = 1000; // 1 sekunda
    public final static ThemeColors INSTANCE = new ThemeColors();

    private ThemeColors() {}

    /**
     * The two resource arrays are paired by index: the background at position i belongs to the
     * dark color at position i. Returns -1 when the color is not in the dark color list. The
     * background array must be at least as long as the color array.
     */
    private int findDarkBackground(Context context, int color) {
        int[] darkColors = context.getResources().getIntArray(R.array.dark_theme_colors);

        for (int i = 0; i < darkColors.length; i++) {
            int darkColor = darkColors[i];

            if (darkColor == color) {
                int[] backgrounds = context.getResources().getIntArray(R.array.dark_theme_colors_background);
                return backgrounds[i];
            }
        }
        return -1;
    }

    /**
     * Valid for under 1000 ms after the last check. Example: a check at t=5000 is reused until
     * t=5999.
     */
    private boolean isCacheValid() {
        return (lastThemeCheck + THEME_CACHE_MS > System.currentTimeMillis());
    }

    /**
     * The mode stays cached until clearCache resets it, which happens on each isDarkTheme
     * recompute.
     */
    private AlarmState getThemeMode(Context context) {
        if (cachedThemeMode != null)
            return cachedThemeMode; // Zwracamy buforowaną wartość
        else {
            AlarmState mode = colorSource.getDarkMode(context);
            cachedThemeMode = mode;
            return mode; // Buforowanie nowej wartości
        }
    }

    /**
     * ENABLED always means dark and AUTO follows the system. Any other mode means light.
     */
    private boolean isDarkThemeEnabled(Context context) {
        AlarmState mode = getThemeMode(context);
        boolean isSystemDark = isSystemDarkMode(context);
        return (mode == AlarmState.ENABLED) || (mode == AlarmState.AUTO && isSystemDark);
    }

    private boolean isSystemDarkMode(Context context) {
        Resources resources = context.getResources();
        // Masking keeps only the night bits of uiMode. An undefined night setting is treated as
        // light.
        int uiMode = resources.getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;

        switch (uiMode) {
            case android.content.res.Configuration.UI_MODE_NIGHT_YES:
                return true;
            case android.content.res.Configuration.UI_MODE_NIGHT_NO:
                return false;
            default:
                return false;
        }
    }

    /**
     * The dark theme uses the stored dark accent color, and the light theme uses the regular
     * accent color.
     */
    public final int getPrimaryColor(Context context) {
        if (cachedPrimaryColor != null) {
            return cachedPrimaryColor;
        } else {
            int primaryColor;

            if (isDarkTheme(context)) {
                primaryColor = colorSource.getDarkAccentColor(context);
            } else {
                primaryColor = colorSource.getAccentColor(context);
            }

            cachedPrimaryColor = primaryColor;
            return primaryColor;
        }
    }

    public final int getGreyBackground(Context context) {
        if (cachedGreyBackground != null) {
            return cachedGreyBackground;
        } else {
            int color;
            if (isDarkTheme(context)) {
                // Derives the dark grey from the dark window background through the paired
                // resource arrays. It yields -1 if that background has no paired entry.
                color = findDarkBackground(context, getWindowBackground(context));
            } else {
                color = context.getResources().getColor(R.color.grey_background);
            }

            cachedGreyBackground = color;
            return color;
        }
    }

    /**
     * In the dark theme, cards share the window background color.
     */
    public final int getCardColor(Context context) {
        if (cachedCardColor != null) {
            return cachedCardColor;
        } else {
            int color;
            if (isDarkTheme(context)) {
                color = getWindowBackground(context);
            } else {
                color = context.getResources().getColor(R.color.card_color);
            }

            cachedCardColor = color;
            return color;
        }
    }

    public final int getDisabledColor(Context context) {
        if (cachedDisabledColor != null) {
            return cachedDisabledColor;
        } else {
            int color;
            boolean isDark = isDarkTheme(context);
            if (isDark) {
                color = context.getResources().getColor(R.color.dark_disabled_color);
            } else {
                color = context.getResources().getColor(R.color.disabled_color);
            }

            cachedDisabledColor = color;
            return color;
        }
    }

    public final int getTextColorDisabled(Context context) {
        if (cachedTextColorDisabled != null) {
            return cachedTextColorDisabled;
        } else {
            int color;
            boolean isDark = isDarkTheme(context);
            if (isDark) {
                color = context.getResources().getColor(R.color.dark_text_color_disabled);
            } else {
                color = context.getResources().getColor(R.color.text_color_disabled);
            }

            cachedTextColorDisabled = color;
            return color;
        }
    }

    /**
     * The window background comes from the stored primary color, or from its dark counterpart in
     * the dark theme.
     */
    public final int getWindowBackground(Context context) {
        if (cachedWindowBackground != null) {
            return cachedWindowBackground;
        } else {
            int color;
            if (isDarkTheme(context)) {
                color = colorSource.getDarkPrimaryColor(context);
            } else {
                color = colorSource.getPrimaryColor(context);
            }

            cachedWindowBackground = color;
            return color;
        }
    }

    public final int getSeparatorColor(Context context) {
        if (cachedSeparatorColor != null) {
            return cachedSeparatorColor;
        } else {
            int color;
            boolean isDark = isDarkTheme(context);
            if (isDark) {
                color = context.getResources().getColor(R.color.dark_separator_color);
            } else {
                color = context.getResources().getColor(R.color.separator_color);
            }

            cachedSeparatorColor = color;
            return color;
        }
    }

    public final int getTextColor(Context context) {
        if (cachedTextColor != null) {
            return cachedTextColor;
        } else {
            int color;
            boolean isDark = isDarkTheme(context);
            if (isDark) {
                color = context.getResources().getColor(R.color.dark_text_color);
            } else {
                color = context.getResources().getColor(R.color.text_color);
            }

            cachedTextColor = color;
            return color;
        }
    }

    /**
     * Also resets the theme mode and the dark flag, so the next read goes back to the preference
     * and the system setting.
     */
    public final void clearCache(Context context) {
        cachedWindowBackground = null;
        cachedPrimaryColor = null;
        cachedTextColor = null;
        cachedTextColorDisabled = null;
        cachedDisabledColor = null;
        cachedGreyBackground = null;
        cachedCardColor = null;
        cachedSeparatorColor = null;
        cachedThemeMode = null;
        cachedDarkTheme = null;
    }

    /**
     * The dark flag is computed before the caches are cleared, and the cached flag and timestamp
     * are stored after clearing, so the new result survives the reset.
     */
    public final boolean isDarkTheme(Context context) {
        boolean result;
        if (cachedDarkTheme != null && isCacheValid()) {
            return cachedDarkTheme;
        } else {
            result = isDarkThemeEnabled(context);
            INSTANCE.clearCache(context);
            cachedDarkTheme = result;
            lastThemeCheck = System.currentTimeMillis();

            return result;
        }
    }

}
