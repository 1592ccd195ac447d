/*
 * Shows a guide screen with two buttons: one opens this app's system details page and one opens
 * the battery optimization settings. Views are looked up once and kept in viewCache by
 * findCachedView, so the layout must be set before any lookup. onCreate sets the layout, starts
 * the slide-in animation, installs the toolbar and hides the battery button on old APIs. It then
 * wires the buttons and enables the up arrow, which onOptionsItemSelected turns into finish().
 */
package pl.tallatra.dailyassistant.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.BaseActivity;

public final class BatterySaverActivity extends BaseActivity {

    /**
     * Lazily created map from boxed view id to View, filled only by findCachedView.
     */
    private HashMap viewCache;

    private final void launchAppDetails() {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI points the details screen at this app rather than at a list of apps.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * That settings action exists only from API 23; the button that calls this is hidden on API 22
     * and below.
     */
    @SuppressLint("InlinedApi")
    private final void launchBatterySettings() {
        // Opens the system-wide battery optimization list, not an entry for this app alone.
        startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    private final void hideBatterySaverButtonOnOldApi() {
        // LOLLIPOP_MR1 is API 22, the last level without the battery optimization settings screen.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            AppCompatButton button = (AppCompatButton) this.findCachedView(ViewIds.battery_saver_button);
            button.setVisibility(View.GONE);
        }
    }

    private final void setupClickListeners() {
        AppCompatButton button = (AppCompatButton) this.findCachedView(ViewIds.app_settings_button);
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(final View v) {
                        // Routes through the static helpers with the outer activity, since `this`
                        // here is the listener.
                        openAppDetails(BatterySaverActivity.this);
                    }
                });
        button = (AppCompatButton) this.findCachedView(ViewIds.battery_saver_button);
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(final View v) {
                        openBatterySettings(BatterySaverActivity.this);
                    }
                });
    }

    /**
     * After the base colours are applied, the icon and the four texts are tinted with the theme's
     * text colour.
     */
    @Override
    protected void applyThemeColors() {
        super.applyThemeColors();
        ((ImageView) findCachedView(ViewIds.battery_saver_problem_icon)).setColorFilter(getTextColor());
        ((TextView) findCachedView(ViewIds.battery_saver_title)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.battery_saver_text1)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.battery_saver_text2)).setTextColor(getTextColor());
        ((TextView) findCachedView(ViewIds.battery_saver_text3)).setTextColor(getTextColor());
    }

    /**
     * The first lookup for an id calls findViewById and stores the result; later calls skip the
     * search. A null result is stored but is looked up again next time, because get returns null.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findCachedView call, or findViewById finds nothing.
        this.setContentView(R.layout.activity_battery_saver);
        ConstraintLayout mainContainer = (ConstraintLayout) this.findCachedView(ViewIds.main_container);
        runSlideAnimation(mainContainer, BaseActivity.SlideDirection.FROM_LEFT);
        this.setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        this.hideBatterySaverButtonOnOldApi();
        this.setupClickListeners();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item may be null, so its id is boxed and null-checked before comparing.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == android.R.id.home) {
            // The up arrow closes this screen; the item is still passed to super.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private static final void openAppDetails(final BatterySaverActivity activity) {
        activity.launchAppDetails();
    }

    private static final void openBatterySettings(final BatterySaverActivity activity) {
        activity.launchBatterySettings();
    }
}
