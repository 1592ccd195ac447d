/*
 * Edits one reminder. The first attach loads it by the id in the intent extras, or starts a new
 * one, and fills the view. Saving copies the view's fields into it, stores it and reschedules
 * every reminder.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.alarm.ReminderScheduler;
import app.view.ReminderView;
import kotlin.collections.CollectionsKt;
import net.grandcentrix.thirtyinch.TiPresenter;
import pl.tallatra.dailyassistant.database.Reminder;

public final class ReminderPresenter extends TiPresenter<ReminderView> {
    private Reminder reminder;

    public final Reminder getReminder() {
        return this.reminder;
    }

    private final void loadReminder(ReminderView reminderView) {
        Intent intent = reminderView.getActivity().getIntent();
        Long reminderId = null;
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            // Bundle.getLong yields 0 for a missing key, so both a missing extra and ids of zero
            // or less give a fresh Reminder.
            reminderId = Long.valueOf(extras.getLong("reminder_id"));
        }
        this.reminder = (reminderId == null || reminderId.longValue() <= 0) ? new Reminder() : new ReminderScheduler().loadReminder(reminderId.longValue());
    }

    @Override
    protected void onAttachView(ReminderView reminderView) {
        super.onAttachView(reminderView);
        // Fields are filled only on the first attach, so later attaches leave what the view holds
        // alone.
        if (this.reminder == null) {
            loadReminder(reminderView);
            reminderView.populateFields();
        }
    }

    public final void onSave(ReminderView reminderView) {
        updateReminderFromView(reminderView);
        Reminder currentReminder = this.reminder;
        if (currentReminder != null) {
            currentReminder.save();
            new ReminderScheduler().rescheduleAll(reminderView.getActivity());
        }
    }

    public final void updateReminderFromView(ReminderView reminderView) {
        Reminder currentReminder = this.reminder;
        if (currentReminder != null) {
            // Every field is overwritten from the view. The selected days are joined with ", ",
            // with no prefix or suffix and no limit, so days a and b become "a, b".
            currentReminder.setType(reminderView.getReminderType());
            currentReminder.setText(reminderView.getText());
            currentReminder.setStartDate(reminderView.getStartDate());
            // Any additional reminder date is cleared on every update.
            currentReminder.setAdditionalReminderDate(null);
            currentReminder.setInterval(reminderView.getInterval());
            // Selected days are stored as a comma-separated list.
            currentReminder.setSelectedDays(CollectionsKt.joinToString(reminderView.getSelectedDays(), ", ", "", "", -1, "...", null));
        }
    }
}
