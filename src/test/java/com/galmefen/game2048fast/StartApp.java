/*
 * Runs the app under Robolectric with native graphics, plays the keys given in the keys system
 * property and saves the drawn screen as a PNG. Each key is pressed through PlayTest.press, then
 * the looper is idled so the move's animation finishes before the next one.
 */
package com.galmefen.game2048fast;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, presses the arrow keys named in -Dkeys=UP,LEFT,... and writes
 * a picture of the screen to target/screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = PlayTest.start().get();
        // An unset property gives "", which splits into one empty name that is skipped.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                // Names are trimmed and upper-cased, so "up" and " Left" both map to their DPAD
                // key codes.
                PlayTest.press(activity, KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key.trim().toUpperCase()));
                PlayTest.idle(1000);
            }
        }
        PlayTest.idle(1000);
        // Drawing the decor view captures the whole window, scores and buttons included, not just
        // the board.
        Bitmap bitmap = PlayTest.draw(activity.getWindow().getDecorView());
        // The path is relative to the working directory the test runs in.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
