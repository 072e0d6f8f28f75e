/*
 * Robolectric tests that read back the board's drawn pixels, the tones played on merges and the
 * moves made by accelerometer tilts. They share PlayTest's helpers. Each test writes preferences
 * before start or before a pause and resume, the points at which MainActivity and GameView are
 * expected to read them. Tones are counted through ShadowToneGenerator, and sensor events are sent
 * straight to the listeners the view registered.
 */
package com.galmefen.game2048fast;

import static com.galmefen.game2048fast.PlayTest.draw;
import static com.galmefen.game2048fast.PlayTest.idle;
import static com.galmefen.game2048fast.PlayTest.prefs;
import static com.galmefen.game2048fast.PlayTest.press;
import static com.galmefen.game2048fast.PlayTest.setBoard;
import static com.galmefen.game2048fast.PlayTest.start;
import static com.galmefen.game2048fast.PlayTest.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Native graphics mode makes the canvas really paint, so getPixel returns drawn colours rather
 * than blank ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinSoundGravityTest {

    /** The board with a 2 and a 4 in its top row, drawn once their animations are over. */
    private static Bitmap drawTwoAndFour(MainActivity activity) {
        setBoard(activity.gameView.game, new int[] {2, 4});
        // The 500 ms idle lets the tiles' appear animation end, so the pixels come from tiles at
        // full size.
        idle(500);
        return draw(activity.gameView);
    }

    @Test
    public void boardIsDrawnInTheChosenSkin() {
        prefs().edit().putString("skin", "2").commit();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Bitmap board = drawTwoAndFour(activity);
        // Pixel (8, 8) falls in the top left tile, the 2, and (62, 8) in the next tile, the 4.
        assertEquals(0xFFDDEBF7, board.getPixel(8, 8));
        assertEquals(0xFFC6DBEF, board.getPixel(62, 8));
        // In skin 4 only the 2 tile gets the custom colour here; the 4 keeps a colour the custom
        // setting does not change.
        prefs().edit().putString("skin", "4").putInt("custom_skin_bg_color_2", 0xFF54278F).commit();
        controller.pause().resume();
        board = drawTwoAndFour(activity);
        assertEquals(0xFF54278F, board.getPixel(8, 8));
        assertEquals(0xFFEDE0C8, board.getPixel(62, 8));
    }

    @Test
    public void mergingBeepsOnlyWithSoundOn() {
        prefs().edit().putBoolean("sound_switch", true).commit();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        setBoard(activity.gameView.game, new int[] {2, 4});
        // 2 4 sliding right moves tiles without merging, so no tone may play.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        setBoard(activity.gameView.game, new int[] {2, 2});
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        prefs().edit().putBoolean("sound_switch", false).commit();
        controller.pause().resume();
        setBoard(activity.gameView.game, new int[] {2, 2});
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // With sound switched off, a merge must leave the count of played tones at 1.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    private static void tilt(SensorManager sensors, Sensor accelerometer, float x, float y) {
        // z is fixed at 8, so only x and y change how far the device leans.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 8}).build());
    }

    @Test
    public void tippingTheDeviceMovesOncePerTip() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        prefs().edit().putBoolean("gravity_mode", true).commit();
        ActivityController<MainActivity> controller = start();
        GameView view = controller.get().gameView;
        setBoard(view.game, new int[0], new int[0], new int[] {0, 0, 8});
        // x -5 is expected to move the 8 right, to column 5 of row 2.
        tilt(sensors, accelerometer, -5, 0);
        int[][] board = values(view.game.board.tiles);
        assertEquals(8, board[2][5]);
        // Tilting further, or to another side, without first coming back near level must not move
        // again, so the board stays as it was.
        tilt(sensors, accelerometer, -6, 0);
        tilt(sensors, accelerometer, 0, 5);
        assertArrayEquals(board, values(view.game.board.tiles));
        // A near-level reading rearms the tilt; then y 5 is expected to move the 8 down to row 5
        // of column 2.
        tilt(sensors, accelerometer, 0.5f, 0);
        setBoard(view.game, new int[0], new int[0], new int[] {0, 0, 8});
        tilt(sensors, accelerometer, 0, 5);
        assertEquals(8, view.game.board.tiles[2][5].getValue());
        prefs().edit().putBoolean("gravity_mode", false).commit();
        controller.pause().resume();
        // With gravity mode off, resuming must unregister the view from the sensor manager.
        assertFalse(shadowOf(sensors).hasListener(controller.get().gameView));
    }
}
