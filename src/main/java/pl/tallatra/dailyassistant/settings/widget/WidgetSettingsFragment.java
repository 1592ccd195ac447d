/*
 * Runs the widget settings screen: three color preview views each open a color picker dialog, and
 * the chosen color is saved to AppPreferences according to the dialog's id, after which every
 * preview is repainted from storage. A seek bar picks a FontSize by its ordinal; each change
 * updates a sample label and saves the size. onViewCreated shows the stored size first and
 * attaches the listeners after that. Views come from a per-fragment id cache that onDestroyView
 * clears. applyBackgroundColor, an override of ThemedFragment, repaints the previews and tints the
 * labels with the theme's text color.
 */
package pl.tallatra.dailyassistant.settings.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.util.HashMap;

import app.resources.ViewIds;
import app.alarm.AppPreferences;
import app.alarm.ui.ThemedFragment;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.BaseActivity;
import pl.tallatra.dailyassistant.customview.CustomSeekBar;

/**
 * Receives picker results through ColorPickerDialogListener, so the dialogs opened here report
 * back to onColorSelected and onDialogDismissed.
 */
public final class WidgetSettingsFragment extends ThemedFragment implements ColorPickerDialogListener {
    /**
     * Raw map keyed by the boxed int view id; it is created lazily in findCachedView and emptied
     * by clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Opens the picker with the stored accent color and the theme_colors presets. The 7 passed to
     * setDialogId matches the accent case in onColorSelected. It throws if there is no context or no
     * activity.
     */
    private final void openAccentColorPicker() {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setDialogId(7);
        AppPreferences appPreferences = new AppPreferences();
        Context context = getContext();
        if (context == null) {
            throw null;
        }
        builder.setColor(appPreferences.getWidgetAccentColor(context));
        // Presets come from the theme_colors resource array, the same list used by all three
        // pickers.
        builder.setPresets(getResources().getIntArray(R.array.theme_colors));
        builder.setAllowCustom(true);
        builder.setAllowPresets(true);
        // Only the background picker passes true here, so only that dialog offers an alpha slider.
        builder.setShowAlphaSlider(false);
        builder.setShowColorShades(true);
        DialogFragment dialog = builder.create();
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager;
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = null;
        }
        if (fragmentManager == null) {
            throw null;
        }
        // All three pickers are shown under the same "tag"; onColorSelected tells them apart by
        // the dialog id alone.
        dialog.show(fragmentManager, "tag");
    }

    /**
     * Same as the accent picker except for the number 5, the stored background color, and passing
     * true to setShowAlphaSlider.
     */
    private final void openBackgroundColorPicker() {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setDialogId(5);
        AppPreferences appPreferences = new AppPreferences();
        Context context = getContext();
        if (context == null) {
            throw null;
        }
        builder.setColor(appPreferences.getWidgetBackground(context));
        builder.setPresets(getResources().getIntArray(R.array.theme_colors));
        builder.setAllowCustom(true);
        builder.setAllowPresets(true);
        builder.setShowAlphaSlider(true);
        builder.setShowColorShades(true);
        DialogFragment dialog = builder.create();
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager;
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = null;
        }
        if (fragmentManager == null) {
            throw null;
        }
        dialog.show(fragmentManager, "tag");
    }

    /**
     * Text color picker: dialog id 6, starts from the stored widget text color and has no alpha
     * slider.
     */
    private final void openTextColorPicker() {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setDialogId(6);
        AppPreferences appPreferences = new AppPreferences();
        Context context = getContext();
        if (context == null) {
            throw null;
        }
        builder.setColor(appPreferences.getWidgetTextColor(context));
        builder.setPresets(getResources().getIntArray(R.array.theme_colors));
        builder.setAllowCustom(true);
        builder.setAllowPresets(true);
        builder.setShowAlphaSlider(false);
        builder.setShowColorShades(true);
        DialogFragment dialog = builder.create();
        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager;
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = null;
        }
        if (fragmentManager == null) {
            throw null;
        }
        dialog.show(fragmentManager, "tag");
    }

    /**
     * Fills each of the three preview views with its stored color, so the previews show what is
     * saved rather than what was last picked. It throws a NullPointerException if getContext()
     * returns null.
     */
    private final void refreshColorPreviews() {
        View backgroundView = findCachedView(ViewIds.settings_widget_background);
        AppPreferences appPreferences = new AppPreferences();
        Context context = getContext();
        if (context == null) {
            throw null;
        }
        backgroundView.setBackgroundColor(appPreferences.getWidgetBackground(context));
        View textColorView = findCachedView(ViewIds.settings_widget_text_color);
        AppPreferences appPreferences2 = new AppPreferences();
        Context context2 = getContext();
        if (context2 == null) {
            throw null;
        }
        textColorView.setBackgroundColor(appPreferences2.getWidgetTextColor(context2));
        View accentColorView = findCachedView(ViewIds.settings_widget_accent_color);
        AppPreferences appPreferences3 = new AppPreferences();
        Context context3 = getContext();
        if (context3 == null) {
            throw null;
        }
        accentColorView.setBackgroundColor(appPreferences3.getWidgetAccentColor(context3));
    }

    /**
     * Each listener goes through a public static helper, which then calls the matching private
     * picker method on this fragment.
     */
    private final void setupColorClickListeners() {
        findCachedView(ViewIds.settings_widget_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WidgetSettingsFragment.backgroundColorPickerDialog(WidgetSettingsFragment.this);
            }
        });
        findCachedView(ViewIds.settings_widget_text_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WidgetSettingsFragment.textColorPickerDialog(WidgetSettingsFragment.this);
            }
        });
        findCachedView(ViewIds.settings_widget_accent_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WidgetSettingsFragment.accentColorPickerDialog(WidgetSettingsFragment.this);
            }
        });
    }

    /**
     * The seek bar progress is used directly as an index into FontSize.values(), so it must lie
     * between 0 and 4; for example, progress 3 gives BIG.
     */
    private final void setupFontSizeSeekBar() {
        ((CustomSeekBar) findCachedView(ViewIds.widget_font_size)).setOnSeekChangeListener(new CustomSeekBar.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // The label is updated before the size is saved. If the fragment has no context at
                // that point, the label has already changed but the save throws.
                WidgetSettingsFragment.applyFontSize(WidgetSettingsFragment.this, FontSize.values()[progress]);
                AppPreferences appPreferences = new AppPreferences();
                Context context = WidgetSettingsFragment.this.getContext();
                if (context != null) {
                    appPreferences.setWidgetFontSize(context, FontSize.values()[progress]);
                } else {
                    throw null;
                }
            }
        });
    }

    /**
     * Moves the seek bar to the enum's ordinal, for example NORMAL becomes 2; this is the inverse
     * of the index lookup in setupFontSizeSeekBar.
     */
    private final void setSeekBarProgress(FontSize fontSize) {
        ((CustomSeekBar) findCachedView(ViewIds.widget_font_size)).setProgressValue(fontSize.ordinal());
    }

    /**
     * Both resource arrays are read at the size's ordinal, so each needs at least five entries in
     * enum order. For SMALL, entry 1 of widget_font_size_name becomes the text and entry 1 of
     * widget_font_sizes becomes the size, which setTextSize(float) treats as scaled pixels.
     */
    private final void updateFontSizeLabel(FontSize fontSize) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(ViewIds.widget_font_size_text);
        appCompatTextView.setText(getResources().getStringArray(R.array.widget_font_size_name)[fontSize.ordinal()]);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedView(ViewIds.widget_font_size_text);
        appCompatTextView2.setTextSize(getResources().getIntArray(R.array.widget_font_sizes)[fontSize.ordinal()]);
    }

    /**
     * Only empties the map and keeps the map object, so findCachedView refills it on the next
     * lookup.
     */
    @Override
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * super runs first, then the previews are repainted and the five labels take getTextColor(),
     * so they stay readable on the new background.
     */
    @Override
    protected void applyBackgroundColor() {
        super.applyBackgroundColor();
        refreshColorPreviews();
        ((TextView) findCachedView(ViewIds.settings_widget_text_color_text)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.settings_widget_accent_color_text)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.settings_widget_background_text)).setTextColor(getTextColor());
        ((AppCompatTextView) findCachedView(ViewIds.settings_widget_font_size_label)).setTextColor(getTextColor());
        ((AppCompatTextView) findCachedView(ViewIds.widget_font_size_text)).setTextColor(getTextColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_settings_widgets, container, false);
    }

    /**
     * Closing a picker without choosing saves nothing and leaves the previews as they are.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    // Dialog ids: 5 = background, 6 = text color, 7 = accent color.
    @Override
    public void onColorSelected(int dialogId, int color) {
        // An id other than 5, 6 or 7 saves nothing, but the previews are still refreshed. The
        // result of getActivity() is cast to BaseActivity. When it is null the color is not saved.
        if (dialogId != 5) {
            // Dispatches on the dialog id: 5 saves the background, 6 the text color and 7 the
            // accent color. Each branch writes through the host activity as the Context.
            if (dialogId != 6) {
                if (dialogId == 7) {
                    // The cast runs before the null check; a null result passes through the cast
                    // and the save is skipped.
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        new AppPreferences().setWidgetAccentColor(activity, color);
                    }
                }
            } else {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    new AppPreferences().setWidgetTextColor(activity, color);
                }
            }
        } else {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                new AppPreferences().setWidgetBackground(activity, color);
            }
        }
        // For a known id this runs after the save, so the preview that was picked shows the newly
        // stored color.
        refreshColorPreviews();
    }

    /**
     * Puts the stored size on the seek bar and label first, then attaches the seek bar and click
     * listeners. The two AppPreferences reads return the same stored size.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppPreferences appPreferences = new AppPreferences();
        Context context = getContext();
        if (context == null) {
            throw null;
        }
        setSeekBarProgress(appPreferences.getWidgetFontSize(context));
        AppPreferences appPreferences2 = new AppPreferences();
        Context context2 = getContext();
        if (context2 == null) {
            throw null;
        }
        updateFontSizeLabel(appPreferences2.getWidgetFontSize(context2));
        setupFontSizeSeekBar();
        setupColorClickListeners();
    }

    // Looks up views by id once and keeps them until the cache is cleared.
    public View findCachedView(int id) {
        // If getView() is null, nothing is cached and null is returned. A null lookup result is stored
        // but looked up again on the next call.
        if (this.viewCache == null) {
            // Created on first use, so calls made before onViewCreated still have a map to read
            // from.
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // The root view's findViewById searches the current hierarchy; results are valid only
            // until onDestroyView clears the cache.
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cached views are dropped after super.onDestroyView() so they are not reused with a new view
        // hierarchy.
        super.onDestroyView();
        // After this, the next findCachedView call looks the view up again in whatever hierarchy
        // getView() then returns.
        clearViewCache();
    }

    /**
     * Static bridges from the listener classes to the private methods; each takes the fragment and
     * forwards to it without doing anything else.
     */
    public static final void accentColorPickerDialog(WidgetSettingsFragment widgetSettingsFragment) {
        widgetSettingsFragment.openAccentColorPicker();
    }

    /**
     * Only updates the label; saving the size stays with the seek bar listener.
     */
    public static final void applyFontSize(WidgetSettingsFragment widgetSettingsFragment, FontSize fontSize) {
        widgetSettingsFragment.updateFontSizeLabel(fontSize);
    }

    public static final void backgroundColorPickerDialog(WidgetSettingsFragment widgetSettingsFragment) {
        widgetSettingsFragment.openBackgroundColorPicker();
    }

    public static final void textColorPickerDialog(WidgetSettingsFragment widgetSettingsFragment) {
        widgetSettingsFragment.openTextColorPicker();
    }
}
