/*
 * Renders the app's launch screen and two bottom-navigation tabs on Robolectric with native
 * graphics, against the server the rule starts, and saves each as a PNG. The launcher activity is
 * taken from the manifest and started. Each screen then gets settle, which advances the main
 * looper and redraws repeatedly, followed by shoot, which draws once more and writes the image.
 * Nothing is asserted; the output is the image files and the printed paths.
 */
package com.example.andres.municiudadano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import testsupport.StubServerRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in server, launches the manifest's launcher activity
 * on Robolectric and writes what shows to target/preview/*.png (home, then the procedures and media
 * tabs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppPreview {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void preview() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launch intent, so the preview starts whichever
        // activity the manifest marks as launcher.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so its
        // decor view is laid out and has a size to draw.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("Stand-in server at " + server.getServer().baseUrl() + "; started " + activityClass.getName());

        settle(activity);
        shoot(activity, "01-home");
        activity.findViewById(R.id.navigation_procedures).performClick();
        settle(activity);
        shoot(activity, "02-procedures");
        activity.findViewById(R.id.navigation_media).performClick();
        settle(activity);
        shoot(activity, "03-media");
    }

    /** Lets what the app fetches from the server arrive and show (drawing each round runs the list animations). */
    private static void settle(Activity activity) throws InterruptedException {
        // Forty rounds of 50 ms looper time plus a 50 ms real sleep cover about 2 seconds of each;
        // the final idle then runs whatever the last round posted.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            draw(activity);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size: 360 by 640 dp at xhdpi (2x) gives 720
        // by 1280 pixels. A zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void shoot(Activity activity, String name) throws IOException {
        Bitmap bitmap = draw(activity);
        File file = new File("target/preview/" + name + ".png");
        // mkdirs creates target/preview on the first run; its result is ignored, so a failure
        // shows up when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
