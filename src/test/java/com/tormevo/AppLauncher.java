/*
 * Runs MainActivity under Robolectric with native graphics against the stub backend, waits until
 * the screen's text stops changing, prints that text and saves a PNG of the decor view. The
 * one-element arrays let the wait lambda record the last text it saw and when that text last
 * changed, because a lambda can only capture effectively final locals.
 */
package com.tormevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tormevo.stubserver.BackendServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches MainActivity against the stub backend, prints its texts, writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        BackendServer.ensureStarted();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        // the requests have answered when the screen's texts stop changing
        TestSupport.waitFor(() -> {
            String now = TestSupport.texts(root);
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            // The condition holds only after the text has stayed the same for more than 2000 ms;
            // each change restarts that window from the current time.
            return System.currentTimeMillis() - since[0] > 2000;
        });
        System.out.println(last[0]);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist, so target/ has to be
        // present before this write.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
