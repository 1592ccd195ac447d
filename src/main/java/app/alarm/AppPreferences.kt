/*
 * Keeps the app's color theme, widget appearance, dark mode choice, install time and a stored
 * database version number in the default shared preferences, one key per setting. Every setter
 * opens an editor, writes one value and calls apply(), which saves in the background. Every getter
 * reads the value again from preferences and falls back to a resource color or a fixed default
 * when the key was never written. Enum settings are stored as their ordinal and turned back into a
 * constant by indexing values(). The class holds no state of its own, so each method needs a
 * Context.
 */
package app.alarm;

import android.content.Context;
import android.preference.PreferenceManager;

import app.model.AlarmState;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.settings.widget.FontSize;

class AppPreferences {

    /**
     * The key "accent_colory" must match the one read in getAccentColor, or saved colors will not
     * be found.
     */
    fun setAccentColor(context: Context, accentColor: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("accent_colory", accentColor)
        editor.apply()
    }

    fun getAccentColor(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // Until setAccentColor has run, this returns the defaultAccentColor resource, so a theme
        // change in resources shows up only for users who never picked a color.
        return pref.getInt("accent_colory", context.resources.getColor(R.color.defaultAccentColor))
    }

    fun isBatterySaverWarn(context: Context): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // This is false until setBatterySaverWarn has stored a value.
        return pref.getBoolean("battery_saver_warn", false)
    }

    fun setBatterySaverWarn(context: Context, warn: Boolean) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putBoolean("battery_saver_warn", warn)
        editor.apply()
    }

    fun setWidgetBackground(context: Context, backgroundColor: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("widget_background", backgroundColor)
        editor.apply()
    }

    fun getWidgetBackground(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // Widget colors use their own keys, so changing the app accent leaves the widget accent
        // unchanged.
        return pref.getInt("widget_background", context.resources.getColor(R.color.defaultWidgetBackground))
    }

    fun setWidgetTextColor(context: Context, textColor: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("widget_text_color", textColor)
        editor.apply()
    }

    fun getWidgetTextColor(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("widget_text_color", context.resources.getColor(R.color.white))
    }

    fun setWidgetAccentColor(context: Context, accentColor: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("widget_accent_color", accentColor)
        editor.apply()
    }

    fun getWidgetAccentColor(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("widget_accent_color", context.resources.getColor(R.color.defaultAccentColor))
    }

    fun setWidgetFontSize(context: Context, selection: FontSize) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        // Only the enum's position is saved; for example, if NORMAL is the second constant, the
        // value 1 is stored. Reordering FontSize constants therefore changes what existing saved
        // numbers mean.
        editor.putInt("widget_font_size", selection.ordinal)
        editor.apply()
    }

    fun getWidgetFontSize(context: Context): FontSize {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val ordinal = pref.getInt("widget_font_size", FontSize.NORMAL.ordinal)
        // The stored number is used directly as an index into values(), so a number outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        return FontSize.values()[ordinal]
    }

    fun getPrimaryColor(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // The key "primary_colory" is shared with setPrimaryColor, and both must be kept in step.
        return pref.getInt("primary_colory", context.resources.getColor(R.color.defaultPrimaryColor))
    }

    fun setPrimaryColor(context: Context, primaryColor: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("primary_colory", primaryColor)
        editor.apply()
    }

    fun getDarkAccentColor(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("dark_accent_color", context.resources.getColor(R.color.defaultDarkAccentColor))
    }

    fun setDarkAccentColor(context: Context, accentColor: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("dark_accent_color", accentColor)
        editor.apply()
    }

    fun getDarkPrimaryColor(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt("dark_primary_color", context.resources.getColor(R.color.defaultDarkPrimaryColor))
    }

    fun setDarkPrimaryColor(context: Context, primaryColor: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("dark_primary_color", primaryColor)
        editor.apply()
    }

    fun getDarkMode(context: Context): AlarmState {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val ordinal = pref.getInt("dark_mode", AlarmState.AUTO.ordinal)
        // Dark mode uses the same ordinal scheme with AlarmState and defaults to AUTO when nothing
        // is stored.
        return AlarmState.values()[ordinal]
    }

    fun setDarkMode(context: Context, darkModeType: AlarmState) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("dark_mode", darkModeType.ordinal)
        editor.apply()
    }

    fun getInstallTime(context: Context): Long {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // A result of 0 means setInstallTime has never been called.
        return pref.getLong("install_time", 0)
    }

    fun setInstallTime(context: Context, time: Long) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putLong("install_time", time)
        editor.apply()
    }

    fun getSugarDbVersion(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // A result of 0 means no version has been stored yet.
        return pref.getInt("sugar_db_version", 0)
    }

    fun setSugarDbVersion(context: Context, version: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt("sugar_db_version", version)
        editor.apply()
    }

}
