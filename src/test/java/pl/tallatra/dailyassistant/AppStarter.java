/*
 * Starts one activity the way the system would, prints what it shows and saves a picture of it.
 * The Intent comes either from the launcher entry or from the -Dactivity class, and the -Dextras
 * text is parsed into typed extras. The activity is set up with window focus and the main looper
 * is run for two simulated seconds. The decor view's visible texts are then printed depth-first,
 * and the same view is drawn into a bitmap written as a PNG.
 */
package pl.tallatra.dailyassistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the app as Android does, through
 * the manifest's Application class and launcher activity, or the activity named by -Dactivity with
 * the extras of -Dextras ("name=text,name:long=1,name:int=2,name:bool=true,name:enum=pkg.Type.VALUE");
 * prints the texts on its screen and writes the screen to -Dpng (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String activity = System.getProperty("activity", "");
        Intent intent = activity.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, activity);
        // An unset property splits into one empty entry, which the next line skips.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            // The limit of 2 keeps any further '=' inside the value.
            String[] pair = extra.split("=", 2);
            // A name without ':' has no type, so its value is stored as a String; for example,
            // "count:int=2" puts the int 2 under "count".
            String[] key = pair[0].split(":");
            String type = key.length > 1 ? key[1] : "";
            if (type.equals("long")) intent.putExtra(key[0], Long.parseLong(pair[1]));
            else if (type.equals("int")) intent.putExtra(key[0], Integer.parseInt(pair[1]));
            else if (type.equals("bool")) intent.putExtra(key[0], Boolean.parseBoolean(pair[1]));
            else if (type.equals("enum")) {
                // The last dot separates the class from the constant: "pkg.Type.VALUE" loads
                // pkg.Type and looks up VALUE.
                int dot = pair[1].lastIndexOf('.');
                Class enumClass = Class.forName(pair[1].substring(0, dot));
                intent.putExtra(key[0], Enum.valueOf(enumClass, pair[1].substring(dot + 1)));
            } else intent.putExtra(key[0], pair[1]);
        }
        // The class is read back from the intent, so the launcher case and the -Dactivity case
        // share this path.
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as on a device, the window then gains focus
        Activity started = Robolectric.buildActivity(activityClass, intent).setup().windowFocusChanged(true).get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        View root = started.getWindow().getDecorView();
        System.out.println("Screen: " + activityClass.getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so drawing into it captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    /**
     * An invisible or gone view is skipped together with everything under it. Any TextView
     * subclass with text, a button for example, is printed with a two-space indent.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
