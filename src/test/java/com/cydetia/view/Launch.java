/*
 * Starts the app the way the launcher would, then reports where start-up ended and saves a picture
 * of it. main runs the nested Screen test through JUnit and turns its result into the process exit
 * status. Screen first starts the local server, then builds the activity named by the manifest's
 * launch intent. It lets the main looper run for about two seconds, prints the activity, any
 * screen it started and any dialog showing, and draws the topmost window into a PNG file.
 */
package com.cydetia.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cydetia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would (the host's part only): the stand-in server, then the
 * Application from the manifest and the launcher activity; prints where the start-up rests and
 * writes a screenshot of the window on top. Run: mvn -q test-compile exec:java
 */
public class Launch {
    /**
     * Default output path; main replaces it with its first argument when one is given.
     */
    static String out = "target/screenshot.png";

    public static void main(String[] args) {
        if (args.length > 0) out = args[0];
        // Set before runClasses so the Robolectric runner sees it when it builds the test sandbox.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exit status 0 only when the Screen test passed, so a start-up that throws shows up as
        // status 1.
        boolean ok = JUnitCore.runClasses(Screen.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels, so the PNG shows the rendered screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void start() throws Exception {
            // Started before the activity is built, so the app's first requests find a server
            // listening on this port.
            StubServer.start(18086);
            // The package manager resolves the manifest's launcher activity; if the manifest
            // declares none, launch is null and the next statement throws.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class is loaded by the name in the intent's component, and setup takes the
            // activity through its start-up lifecycle up to visible.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Twenty rounds of idle plus a 100 ms sleep give the server's answers, which arrive on
            // other threads, about two seconds to come back and post their results.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // One last idle, so anything posted during the final sleep also runs before the state
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Activity: " + activity.getClass().getName());
            // A screen the launched activity started is only reported here; it is never built.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) System.out.println("Started: " + next.getComponent().getClassName());
            // When a dialog is showing, its window lies on top, so that window is drawn instead of
            // the activity's.
            Dialog dialog = TestKit.showing();
            View window = activity.getWindow().getDecorView();
            if (dialog != null) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                window = dialog.getWindow().getDecorView();
            }
            // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero
            // width or height, which a window that was never laid out would report.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                    Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out);
        }
    }
}
