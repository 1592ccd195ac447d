package rateprompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import java.util.concurrent.TimeUnit;

/**
 * Replacement for the app's unidentified rate-prompt library (obfuscated as d.d.a.a.b), written
 * from MainActivity's calls: an ask-to-rate dialog shown once the app has been used for some time
 * and some launches, with a message, a 1-5 star bar and OK / Later / Never buttons.
 *
 * OK with a rating below the star threshold opens an e-mail to the feedback address; otherwise
 * (or with no rating) it opens the app's store page. OK and Never end the prompting for good;
 * Later (or backing out) asks again after the remind interval. Launch count, first-use time and
 * the answers are kept in the "rate_prompt" preferences.
 */
public class RatePrompt {
    private static final String PREFERENCES_FILE = "rate_prompt";
    private static final String KEY_FIRST_USE = "first_use_time";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_DONE = "done";
    private static final String KEY_LATER = "later_time";

    private final Activity activity;
    private final String packageName;
    private boolean starRating;
    private String feedbackEmail;
    private int minStarsForStore = 4;
    private long timeUntilPromptMs;
    private int remindAfterDays = 1;
    private int launchesUntilPrompt;
    private CharSequence message = "";
    private CharSequence neverText = "Never";
    private CharSequence laterText = "Later";
    private CharSequence okText = "OK";

    public RatePrompt(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    /** Shows a 1-5 star bar in the dialog. */
    public RatePrompt enableStarRating() {
        starRating = true;
        return this;
    }

    /** Where OK sends feedback when the rating is below the threshold. */
    public RatePrompt setFeedbackEmail(String email) {
        feedbackEmail = email;
        return this;
    }

    /** Ratings from this many stars go to the store; lower ones to the feedback e-mail. */
    public RatePrompt setMinStarsForStore(int stars) {
        minStarsForStore = stars;
        return this;
    }

    /** Time since the first use before the first prompt. */
    public RatePrompt setTimeUntilPrompt(TimeUnit unit, long amount) {
        timeUntilPromptMs = unit.toMillis(amount);
        return this;
    }

    /** Days after Later before the prompt comes back. */
    public RatePrompt setRemindAfterDays(int days) {
        remindAfterDays = days;
        return this;
    }

    /** Launches (calls of showIfDue) before the first prompt. */
    public RatePrompt setLaunchesUntilPrompt(int launches) {
        launchesUntilPrompt = launches;
        return this;
    }

    public RatePrompt setNeverText(CharSequence text) {
        neverText = text;
        return this;
    }

    public RatePrompt setLaterText(CharSequence text) {
        laterText = text;
        return this;
    }

    public RatePrompt setOkText(CharSequence text) {
        okText = text;
        return this;
    }

    public RatePrompt setMessage(CharSequence text) {
        message = text;
        return this;
    }

    /** Counts this launch and shows the dialog when it is due. */
    public void showIfDue() {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long firstUse = preferences.getLong(KEY_FIRST_USE, 0L);
        if (firstUse == 0L) {
            firstUse = now;
        }
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        preferences.edit().putLong(KEY_FIRST_USE, firstUse).putInt(KEY_LAUNCHES, launches).apply();

        if (preferences.getBoolean(KEY_DONE, false) || activity.isFinishing()) {
            return;
        }
        long later = preferences.getLong(KEY_LATER, 0L);
        boolean due = later > 0L
                ? now - later >= TimeUnit.DAYS.toMillis(remindAfterDays)
                : launches >= launchesUntilPrompt && now - firstUse >= timeUntilPromptMs;
        if (due) {
            showDialog(preferences);
        }
    }

    private void showDialog(final SharedPreferences preferences) {
        final RatingBar ratingBar;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (starRating) {
            ratingBar = new RatingBar(activity);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1f);
            LinearLayout container = new LinearLayout(activity);
            container.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            container.addView(ratingBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            builder.setView(container);
        } else {
            ratingBar = null;
        }
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putBoolean(KEY_DONE, true).apply();
                int stars = ratingBar == null ? 0 : Math.round(ratingBar.getRating());
                if (stars > 0 && stars < minStarsForStore && feedbackEmail != null) {
                    sendFeedback();
                } else {
                    openStore();
                }
            }
        });
        builder.setNeutralButton(laterText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putLong(KEY_LATER, System.currentTimeMillis()).apply();
            }
        });
        builder.setNegativeButton(neverText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.edit().putBoolean(KEY_DONE, true).apply();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                preferences.edit().putLong(KEY_LATER, System.currentTimeMillis()).apply();
            }
        });
        builder.show();
    }

    private void openStore() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException noStore) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException noBrowser) {
                // Nothing can open the page.
            }
        }
    }

    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException noMailApp) {
            // No e-mail app.
        }
    }
}
