/*
 * Starts the app the way a device would and saves a picture of each screen it reaches. start()
 * follows a chain of activities: each one is built from the intent that reached it, given
 * main-looper time, drawn by draw(), and given more time. The activity it started then becomes the
 * next screen. The chain ends after three screens, or sooner once a screen starts nothing.
 */
package com.galtarix.voicechanger;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, which plays Android's part: the Application comes from the
 * manifest, the manifest's content providers are created as Android would, the launcher activity
 * is started from its MAIN/LAUNCHER intent, and each screen reached is drawn to target/screens/.
 * Run by `mvn -Pstart test`; it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String pkg = context.getPackageName();
        // Each provider class is loaded by its manifest name and created with its own
        // ProviderInfo, so it gets the authority the manifest declares. A class that is not a
        // ContentProvider makes asSubclass throw ClassCastException.
        for (ProviderInfo info : context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // get(0) takes the first match; if no activity answers MAIN/LAUNCHER, the list is empty
        // and get throws IndexOutOfBoundsException.
        String name = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of three means a chain of activities that keeps starting new ones still ends.
        for (int screen = 1; intent != null && screen <= 3; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            // One second of looper time lets posted layout work run before the screen is drawn.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Files are named by step and class, for example 1-SplashActivity.png, so they sort in
            // the order the screens were reached.
            draw(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Five seconds covers delayed navigation such as the splash's 2000 ms timer, so the
            // started activity is recorded before it is read.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // getNextStartedActivity hands back and removes the oldest recorded started intent, or
            // null when none was started, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
            // The intent itself goes to buildActivity on the next pass, so the new screen sees the
            // extras it was started with.
            name = intent == null ? null : intent.getComponent().getClassName();
        }
    }

    private static void draw(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A view that has not been laid out reports 0 by 0, and createBitmap rejects 0, so each
        // side is at least 1 pixel; such a screen yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Draws the whole decor view, so window background and bars are included; NATIVE graphics
        // mode makes this produce real pixels.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect; try-with-resources closes
            // the file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
