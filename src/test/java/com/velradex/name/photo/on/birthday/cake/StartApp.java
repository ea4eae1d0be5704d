package com.velradex.name.photo.on.birthday.cake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velradex.name.photo.on.birthday.cake.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does (the application class from the manifest, then the
 * launcher activity), moves the clock on, prints each screen it reaches and saves a PNG of it
 * under target/screens/. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Follows at most two screen changes after the first screen.
        for (int step = 1; step <= 2; step++) {
            show(screen, step);
            Intent next = null;
            // The splash counts seconds on a real Timer thread, so real time passes here too.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            // An intent with no component, such as a link, cannot be built as an activity here.
            if (next == null || next.getComponent() == null) {
                System.out.println("  no further screen" + (next == null ? "" : ": " + next));
                break;
            }
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Gives the last screen 3 s of clock for delayed work before its picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        show(screen, 3);
    }

    /** Prints the activity on screen and saves a picture of it. */
    private static void show(Activity activity, int step) throws Exception {
        System.out.println("Step " + step + ": " + activity.getClass().getSimpleName() + " is on screen");
        View root = activity.getWindow().getDecorView();
        // A bitmap needs a size of at least 1 x 1, and a root that has not been laid out reports
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }
}
