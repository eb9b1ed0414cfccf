package io.bhex.app.launch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import io.bhex.app.Screenshots;
import io.bhex.app.StandInTestBase;
import io.bhex.stubserver.StandInServer;

/**
 * Starts the app the way the launcher would, against the stand-in server: the manifest's
 * MAIN/LAUNCHER activity, created, started, resumed and made visible, then saves a screenshot of its window.
 * Not matched by surefire's default includes (no Test prefix/suffix): run it through Launch.main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // e.g. -Dlaunch.qualifiers=w411dp-h891dp-xxhdpi for a phone-sized picture
        String qualifiers = System.getProperty("launch.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer();
        server.start();
        StandInTestBase.route(server);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);

        long t0 = System.nanoTime();
        try (ActivityController<? extends Activity> controller =
                     Robolectric.buildActivity(cls, intent).setup()) {
            // let background work (Glide, ...) post its results
            long end = System.currentTimeMillis() + Long.getLong("launch.settleMs", 1500L);
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View decor = controller.get().getWindow().getDecorView();
            File png = Screenshots.save(decor, "launch-" + cls.getSimpleName());
            System.out.printf("Launched %s (application %s) in %d ms; screenshot %s (%dx%d)%n",
                    name, app.getClass().getName(), (System.nanoTime() - t0) / 1_000_000,
                    png.getAbsolutePath(), decor.getWidth(), decor.getHeight());
        }
    }
}
