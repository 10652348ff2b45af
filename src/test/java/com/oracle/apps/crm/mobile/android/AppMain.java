package com.oracle.apps.crm.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import crmserver.CrmServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: Robolectric hosts the app. Starts the CRM server stand-in on a loopback port, opens MainActivity
 * with the link that points it at that server, grants the permissions the app asks for, starts the activity the app
 * starts and stays on it. Saves that screen as target/screen.png and prints the texts it shows.
 */
public class AppMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the run succeeded, so scripts can test it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric builds its sandbox only through its JUnit runner; a nested class, so surefire does not run it. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {

        @Test
        public void start() throws Exception {
            CrmServer server = new CrmServer(0, "/crm/");
            server.start();
            try {
                android.app.Application app = RuntimeEnvironment.getApplication();
                // Grants every permission the manifest requests, so the app does not stop at a
                // permission prompt.
                shadowOf(app).grantPermissions(app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
                Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("crmod://settings?host=localhost&port=" + server.getPort()))).setup().get();
                // Null when MainActivity starts no activity; the activity it does start is built
                // and set up as the screen to capture.
                Intent next = shadowOf(main).getNextStartedActivity();
                Activity screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                TestSupport.waitFor(() -> true);

                View decor = screen.getWindow().getDecorView();
                // setup() has laid out the window for the configured qualifiers: 360dp x 640dp at
                // xhdpi (2.0) gives a 720 x 1280 px bitmap. A zero size would make createBitmap
                // throw.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                File png = new File("target/screen.png");
                try (OutputStream out = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality value 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println(screen.getClass().getSimpleName() + " (server " + server.getUrl() + ", screen "
                        + png.getAbsolutePath() + "):");
                for (String text : JobSupport.texts(screen)) {
                    System.out.println("  " + text);
                }
            } finally {
                // The server is stopped even when a step throws.
                server.stop();
            }
        }
    }
}
