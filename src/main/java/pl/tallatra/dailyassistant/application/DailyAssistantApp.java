/*
 * Records the first-launch time and queries each stored entity type once when the app process
 * starts. onCreate runs the parent setup first, then the install-time check, then the entity pass.
 * Both steps read and write their markers through AppPreferences against this application context.
 */
package pl.tallatra.dailyassistant.application;

import com.orm.SugarApp;
import com.orm.SugarRecord;

import app.alarm.AppPreferences;

import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.database.AppModule;
import pl.tallatra.dailyassistant.database.Note;
import pl.tallatra.dailyassistant.database.Reminder;
import pl.tallatra.dailyassistant.database.WidgetInfo;

public final class DailyAssistantApp extends SugarApp {

    // Queries every entity once while the stored database version is below 32, then stores 32.
    private final void initTables() {
        final AppPreferences appPreferences = new AppPreferences();
        if (appPreferences.getSugarDbVersion(this) < 32) {
            appPreferences.setSugarDbVersion(this, 32);
            SugarRecord.listAll(Alarm.class);
            SugarRecord.listAll(AppModule.class);
            SugarRecord.listAll(Note.class);
            SugarRecord.listAll(Reminder.class);
            SugarRecord.listAll(WidgetInfo.class);
        }
    }

    private final void recordFirstLaunch() {
        final AppPreferences appPreferences = new AppPreferences();
        // An install time of 0 means none has been recorded yet. The first launch stores the
        // current epoch milliseconds, and later launches leave that value untouched.
        if (appPreferences.getInstallTime(this) == 0L) appPreferences.setInstallTime(this, System.currentTimeMillis());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recordFirstLaunch();
        initTables();
    }

}
