/*
 * Opens the battery-saver guide, checks its title and that its two buttons start the system
 * settings intents for this app's details page and for the battery optimization list.
 */
package pl.tallatra.dailyassistant.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverActivityTest {

    @Test
    public void buttonsOpenTheSystemSettingsPages() {
        BatterySaverActivity activity = Robolectric.setupActivity(BatterySaverActivity.class);
        assertEquals(activity.getString(R.string.battery_saver_title),
                ((TextView) activity.findViewById(ViewIds.battery_saver_title)).getText().toString());

        activity.findViewById(ViewIds.app_settings_button).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so the next call sees
        // only the second button's.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:pl.tallatra.dailyassistant", details.getDataString());

        activity.findViewById(ViewIds.battery_saver_button).performClick();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
