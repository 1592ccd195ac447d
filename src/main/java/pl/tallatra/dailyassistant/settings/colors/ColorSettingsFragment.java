/*
 * Settings screen for choosing four theme colors and the dark mode setting. Each of four swatches
 * opens a preset-only color picker whose dialog id names a color slot. onColorSelected saves the
 * chosen color in that slot, clears the ThemeColors cache and reloads the activity's theme; three
 * round buttons save auto, enabled or disabled dark mode the same way. applyBackgroundColor
 * repaints the swatches, labels and dark mode buttons from the saved preferences. Views are found
 * through findCachedView, whose cache lasts as long as the fragment's view and is emptied in
 * onDestroyView.
 */
package pl.tallatra.dailyassistant.settings.colors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import at.markushi.ui.CircleButton;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import app.resources.ViewIds;
import app.model.AlarmState;
import app.alarm.ui.ThemedFragment;
import app.alarm.AppPreferences;
import app.alarm.ThemeColors;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.BaseActivity;

public final class ColorSettingsFragment extends ThemedFragment implements ColorPickerDialogListener {
    /**
     * Maps view id to View. Filled lazily by findCachedView and emptied by
     * clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Repaints in this order: swatches, then label text colors, then the dark mode buttons. It
     * needs the fragment's view, since findCachedView returns null without one. It also needs a
     * non-null getContext(), or the helpers throw.
     */
    @Override
    protected void applyBackgroundColor() {
        super.applyBackgroundColor();
        updateColorPreviews();
        ((TextView) findCachedView(ViewIds.primary_color_text)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.accent_color_text)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.dark_primary_color_text)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.dark_accent_color_text)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.settings_dark_mode_description)).setTextColor(getDividerColor());
        updateDarkModeButtons();
    }

    /**
     * Dismissing a picker without choosing saves nothing, so this handler does no work.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after super.onDestroyView() makes later lookups search the view again instead of
        // returning earlier entries.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        // Only empties the map. A null map means nothing was looked up yet and is left null,
        // because findCachedView creates it on demand.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws if inflater is null, before any other work.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // The super result is discarded, and the inflated layout is returned instead. attachToRoot
        // is false because the fragment's container adds the view itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_settings_colors, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here because findCachedView reads getView(), which returns the layout
        // only once onCreateView has returned.
        bindClickListeners();
    }

    private final void bindClickListeners() {
        // The swatches open pickers for the primary, accent, dark primary and dark accent colors
        // in that order. The three round buttons below set dark mode to auto, enabled and
        // disabled.
        findCachedView(ViewIds.settings_primary_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showPrimaryColorPicker();
            }
        });
        findCachedView(ViewIds.settings_accent_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showAccentColorPicker();
            }
        });
        findCachedView(ViewIds.settings_dark_primary_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showDarkPrimaryColorPicker();
            }
        });
        findCachedView(ViewIds.settings_dark_accent_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showDarkAccentColorPicker();
            }
        });
        ((CircleButton) findCachedView(ViewIds.settings_auto_dark_mode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                setAutoDarkMode();
            }
        });
        ((CircleButton) findCachedView(ViewIds.settings_enable_dark_mode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                enableDarkMode();
            }
        });
        ((CircleButton) findCachedView(ViewIds.settings_disable_dark_mode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                disableDarkMode();
            }
        });
    }

    /**
     * Opens a picker set to the saved primary color, with presets from theme_colors. If getContext()
     * returns null or no fragment manager is found, throwNpe throws a NullPointerException rather
     * than returning quietly.
     */
    private final void showPrimaryColorPicker() {
        ColorPickerDialog.Builder dialogBuilder = ColorPickerDialog.newBuilder();
        // The dialog id picks the slot in onColorSelected, where 1 means primary.
        dialogBuilder.setDialogId(1);
        AppPreferences prefs = new AppPreferences();
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            // The picker opens on the color saved now, so reopening shows the last choice.
            dialogBuilder.setColor(prefs.getPrimaryColor(context));
            dialogBuilder.setPresets(getResources().getIntArray(R.array.theme_colors));
            // Custom colors, alpha and shades are all off, so only a preset can be picked.
            dialogBuilder.setAllowCustom(false);
            dialogBuilder.setAllowPresets(true);
            dialogBuilder.setShowAlphaSlider(false);
            dialogBuilder.setShowColorShades(false);
            DialogFragment dialog = dialogBuilder.create();
            FragmentManager fragmentManager = null;
            // The fragment manager comes from the host activity's support manager; there is none
            // while the fragment is detached.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            }
            if (fragmentManager != null) {
                // All four pickers are shown under the same tag.
                dialog.show(fragmentManager, "tag");
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    private final void showAccentColorPicker() {
        ColorPickerDialog.Builder dialogBuilder = ColorPickerDialog.newBuilder();
        // Same steps as the primary picker, with id 2, the saved accent color and the theme_colors
        // presets.
        dialogBuilder.setDialogId(2);
        AppPreferences prefs = new AppPreferences();
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            dialogBuilder.setColor(prefs.getAccentColor(context));
            dialogBuilder.setPresets(getResources().getIntArray(R.array.theme_colors));
            dialogBuilder.setAllowCustom(false);
            dialogBuilder.setAllowPresets(true);
            dialogBuilder.setShowAlphaSlider(false);
            dialogBuilder.setShowColorShades(false);
            DialogFragment dialog = dialogBuilder.create();
            FragmentManager fragmentManager = null;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            }
            if (fragmentManager != null) {
                dialog.show(fragmentManager, "tag");
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    private final void showDarkPrimaryColorPicker() {
        ColorPickerDialog.Builder dialogBuilder = ColorPickerDialog.newBuilder();
        // Id 3 with the saved dark primary color and the dark_theme_colors presets.
        dialogBuilder.setDialogId(3);
        AppPreferences prefs = new AppPreferences();
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            dialogBuilder.setColor(prefs.getDarkPrimaryColor(context));
            dialogBuilder.setPresets(getResources().getIntArray(R.array.dark_theme_colors));
            dialogBuilder.setAllowCustom(false);
            dialogBuilder.setAllowPresets(true);
            dialogBuilder.setShowAlphaSlider(false);
            dialogBuilder.setShowColorShades(false);
            DialogFragment dialog = dialogBuilder.create();
            FragmentManager fragmentManager = null;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            }
            if (fragmentManager != null) {
                dialog.show(fragmentManager, "tag");
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    private final void showDarkAccentColorPicker() {
        ColorPickerDialog.Builder dialogBuilder = ColorPickerDialog.newBuilder();
        // Id 4 with the saved dark accent color and the theme_colors presets.
        dialogBuilder.setDialogId(4);
        AppPreferences prefs = new AppPreferences();
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            dialogBuilder.setColor(prefs.getDarkAccentColor(context));
            dialogBuilder.setPresets(getResources().getIntArray(R.array.theme_colors));
            dialogBuilder.setAllowCustom(false);
            dialogBuilder.setAllowPresets(true);
            dialogBuilder.setShowAlphaSlider(false);
            dialogBuilder.setShowColorShades(false);
            DialogFragment dialog = dialogBuilder.create();
            FragmentManager fragmentManager = null;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                fragmentManager = activity.getSupportFragmentManager();
            }
            if (fragmentManager != null) {
                dialog.show(fragmentManager, "tag");
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Each dark mode handler saves the choice, clears the ThemeColors cache for the activity, then
     * reloads the theme. When getActivity() returns null nothing is saved.
     */
    private final void setAutoDarkMode() {
        // The cast expects the host to be a BaseActivity; a host of another type throws
        // ClassCastException before any null check.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            new AppPreferences().setDarkMode(activity, AlarmState.AUTO);
            ThemeColors.INSTANCE.clearCache(activity);
            activity.reloadTheme();
        }
    }

    private final void enableDarkMode() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // Stores ENABLED; the rest matches setAutoDarkMode.
            new AppPreferences().setDarkMode(activity, AlarmState.ENABLED);
            ThemeColors.INSTANCE.clearCache(activity);
            activity.reloadTheme();
        }
    }

    private final void disableDarkMode() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // Stores DISABLED; the rest matches setAutoDarkMode.
            new AppPreferences().setDarkMode(activity, AlarmState.DISABLED);
            ThemeColors.INSTANCE.clearCache(activity);
            activity.reloadTheme();
        }
    }

    private final void updateDarkModeButtons() {
        TextView description;
        int descriptionRes;
        ((CircleButton) findCachedView(ViewIds.settings_auto_dark_mode)).setColor(getIconColor());
        ((CircleButton) findCachedView(ViewIds.settings_enable_dark_mode)).setColor(getIconColor());
        ((CircleButton) findCachedView(ViewIds.settings_disable_dark_mode)).setColor(getIconColor());
        AppPreferences prefs = new AppPreferences();
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            // The saved mode picks which button is highlighted and which description string is
            // shown. Any other value returns with every button reset and the description left as
            // it was.
            switch (prefs.getDarkMode(context)) {
                case ENABLED:
                    ((CircleButton) findCachedView(ViewIds.settings_enable_dark_mode)).setColor(getAccentColor());
                    description = (TextView) findCachedView(ViewIds.settings_dark_mode_description);
                    descriptionRes = R.string.dark_mode_enabled_desc;
                    break;
                case DISABLED:
                    ((CircleButton) findCachedView(ViewIds.settings_disable_dark_mode)).setColor(getAccentColor());
                    description = (TextView) findCachedView(ViewIds.settings_dark_mode_description);
                    descriptionRes = R.string.dark_mode_disabled_desc;
                    break;
                case AUTO:
                    ((CircleButton) findCachedView(ViewIds.settings_auto_dark_mode)).setColor(getAccentColor());
                    description = (TextView) findCachedView(ViewIds.settings_dark_mode_description);
                    descriptionRes = R.string.dark_mode_auto_desc;
                    break;
                default:
                    return;
            }
            // Only one setText call is needed, because each case chose the same description view
            // and just its string resource differs.
            description.setText(descriptionRes);
            return;
        }
        // A null context throws here, after the three buttons were already reset to the icon
        // color.
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Each swatch shows its saved color. A null getContext() at any step throws after the earlier swatches
     * are already colored.
     */
    private final void updateColorPreviews() {
        View view = findCachedView(ViewIds.settings_primary_color);
        AppPreferences prefs = new AppPreferences();
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            view.setBackgroundColor(prefs.getPrimaryColor(context));
            View view2 = findCachedView(ViewIds.settings_accent_color);
            AppPreferences prefs2 = new AppPreferences();
            Context context2 = getContext();
            if (context2 != null) {
                Intrinsics.checkExpressionValueIsNotNull(context2, "context!!");
                view2.setBackgroundColor(prefs2.getAccentColor(context2));
                // The dark accent swatch is colored before the dark primary one, so a null context
                // at the last step leaves only dark primary unpainted.
                View view3 = findCachedView(ViewIds.settings_dark_accent_color);
                AppPreferences prefs3 = new AppPreferences();
                Context context3 = getContext();
                if (context3 != null) {
                    Intrinsics.checkExpressionValueIsNotNull(context3, "context!!");
                    view3.setBackgroundColor(prefs3.getDarkAccentColor(context3));
                    View view4 = findCachedView(ViewIds.settings_dark_primary_color);
                    AppPreferences prefs4 = new AppPreferences();
                    Context context4 = getContext();
                    if (context4 != null) {
                        Intrinsics.checkExpressionValueIsNotNull(context4, "context!!");
                        view4.setBackgroundColor(prefs4.getDarkPrimaryColor(context4));
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Dialog ids 1 to 4 store primary, accent, dark primary and dark accent; other ids are
     * ignored. When getActivity() returns null nothing is saved and the theme is not reloaded.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        BaseActivity activity;
        // Each case saves the color in its slot, then breaks to the shared reload below. The cache
        // clear and theme reload therefore run once for whichever slot changed.
        switch (dialogId) {
            case 1:
                // As in the dark mode handlers, a host that is not a BaseActivity throws
                // ClassCastException here.
                BaseActivity activity2 = (BaseActivity) getActivity();
                if (activity2 != null) {
                    new AppPreferences().setPrimaryColor(activity2, color);
                    activity = activity2;
                    break;
                } else {
                    return;
                }
            case 2:
                BaseActivity activity3 = (BaseActivity) getActivity();
                if (activity3 != null) {
                    new AppPreferences().setAccentColor(activity3, color);
                    activity = activity3;
                    break;
                } else {
                    return;
                }
            case 3:
                BaseActivity activity4 = (BaseActivity) getActivity();
                if (activity4 != null) {
                    new AppPreferences().setDarkPrimaryColor(activity4, color);
                    activity = activity4;
                    break;
                } else {
                    return;
                }
            case 4:
                BaseActivity activity5 = (BaseActivity) getActivity();
                if (activity5 != null) {
                    new AppPreferences().setDarkAccentColor(activity5, color);
                    activity = activity5;
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        // Clear and reload run in the same order as in the dark mode handlers, and only after a
        // color was saved.
        ThemeColors.INSTANCE.clearCache(activity);
        activity.reloadTheme();
    }

    /**
     * Looks a view up once per id and keeps it. Returns null without caching when getView() returns
     * null. A null result from findViewById is stored, but get then yields null, so the next call
     * searches again.
     */
    public View findCachedView(int id) {
        // The map is created on first use and outlives clearViewCache, which only empties it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(Integer.valueOf(id));
        if (findViewById == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            findViewById = view.findViewById(id);
            // The key is boxed with Integer.valueOf, so get and put match on the id's value.
            this.viewCache.put(Integer.valueOf(id), findViewById);
        }
        return findViewById;
    }
}
