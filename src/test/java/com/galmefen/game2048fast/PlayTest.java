/*
 * Robolectric tests that drive MainActivity the way a player does and check the board, scores,
 * undo state, animations and saved games. The static helpers are shared with the other test
 * classes. start builds a visible activity. setBoard writes tiles straight into game.board.tiles
 * and refreshes the renderer. press, touch and the sensor events go through the real input path.
 * idle advances the paused main looper so that posted work and timed animation steps run.
 * Preferences are written before start or before a pause and resume, because the tests expect the
 * activity to read them at those points.
 */
package com.galmefen.game2048fast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Runs the whole create, start, resume lifecycle and attaches the window, so views are laid
     * out and draw gets a non-zero size.
     */
    static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible();
    }

    /**
     * These are the default preferences of the test application, the same store the activity reads
     * and saves its games and settings in.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Puts the values, given row by row, on the board and drops running animations. */
    static void setBoard(Game game, int[]... rows) {
        // tiles is indexed [x][y] while the rows given here are [y][x]. Rows or cells left out
        // become empty, so new int[0] clears a whole row.
        for (int y = 0; y < game.gridSize; y++) {
            for (int x = 0; x < game.gridSize; x++) {
                int value = y < rows.length && x < rows[y].length ? rows[y][x] : 0;
                game.board.tiles[x][y] = value == 0 ? null : new Tile(x, y, value);
            }
        }
        // Without the refresh the renderer would keep drawing or animating the tiles it held
        // before the board was overwritten.
        game.renderer.refresh();
    }

    /** The values row by row, 0 for an empty cell. */
    static int[][] values(Tile[][] tiles) {
        // Transposes [x][y] into rows [y][x] so results compare with the row literals of the
        // tests. It assumes a square array.
        int[][] rows = new int[tiles.length][tiles.length];
        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles.length; y++) {
                rows[y][x] = tiles[x][y] == null ? 0 : tiles[x][y].getValue();
            }
        }
        return rows;
    }

    static int count(Game game) {
        int n = 0;
        for (int[] row : values(game.board.tiles)) {
            for (int value : row) {
                n += value == 0 ? 0 : 1;
            }
        }
        return n;
    }

    /**
     * Sends only ACTION_DOWN, through the decor view, so the key goes the way a hardware key would
     * and one press makes one move.
     */
    static void press(MainActivity activity, int keyCode) {
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Robolectric's main looper is paused, so nothing posted or delayed runs until time is
     * advanced here.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The view must already be laid out; a zero width or height would make createBitmap throw.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The down and up are 50 ms apart. Equal start and end points make a tap, different ones a
     * swipe.
     */
    private static void touch(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void startShowsABoardWithTwoTilesAndScores() {
        MainActivity activity = start().get();
        assertEquals(6, activity.gameView.game.gridSize);
        assertEquals(2, count(activity.gameView.game));
        assertEquals("0", text(activity, R.id.score_value));
        assertEquals("0", text(activity, R.id.best_value));
    }

    @Test
    public void arrowKeySlidesMergesOnceScoresAndAddsOneTile() {
        MainActivity activity = start().get();
        Game game = activity.gameView.game;
        // Sliding left: 2 2 4 becomes 4 4 and 2 2 2 2 becomes 4 4, since each tile merges at most
        // once per move. The two 8s at columns 3 and 5 meet as 16. The score is 4 + 4 + 4 + 16 =
        // 28.
        setBoard(game, new int[] {2, 2, 4}, new int[] {2, 2, 2, 2}, new int[] {0, 0, 0, 8, 0, 8});
        int[][] before = values(game.board.tiles);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        int[][] after = values(game.board.tiles);
        int[][] expected = {{4, 4, 0, 0, 0, 0}, {4, 4, 0, 0, 0, 0}, {16, 0, 0, 0, 0, 0}, new int[6], new int[6], new int[6]};
        int added = 0;
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 6; x++) {
                if (after[y][x] != expected[y][x]) {
                    // Any cell that differs from the expected board must be the new tile: a 2 or a
                    // 4 placed on a cell the move left empty.
                    assertTrue(expected[y][x] == 0 && (after[y][x] == 2 || after[y][x] == 4));
                    added++;
                }
            }
        }
        assertEquals(1, added);
        assertEquals("28", text(activity, R.id.score_value));
        assertEquals("28", text(activity, R.id.best_value));
        assertTrue(game.canUndo);
        assertArrayEquals(before, values(game.board.undoTiles));
        assertEquals(0, game.undoScore);
    }

    @Test
    public void moveThatChangesNothingDoesNothing() {
        MainActivity activity = start().get();
        Game game = activity.gameView.game;
        setBoard(game, new int[] {2, 4});
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertArrayEquals(new int[] {2, 4, 0, 0, 0, 0}, values(game.board.tiles)[0]);
        assertEquals(2, count(game));
        assertFalse(game.canUndo);
        assertFalse(game.animating);
    }

    @Test
    public void losingShowsGameOverLightsRestartAndStopsAutoRun() {
        // Set before start so the activity opens a 3 by 3 board.
        prefs().edit().putInt("numX", 3).commit();
        MainActivity activity = start().get();
        Game game = activity.gameView.game;
        // Left turns the top row into 4 8 _ and the new tile fills the only gap. A 2 or a 4 there
        // leaves no equal neighbours, since 4 8 4 and 4 8 2 have no adjacent pair and no column
        // matches either. So the game is lost right after the move.
        setBoard(game, new int[] {2, 2, 8}, new int[] {16, 32, 64}, new int[] {128, 256, 512});
        activity.startAutoRun();
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(Game.LOST, game.gameState);
        assertFalse(activity.autoRunning);
        int light = activity.getResources().getColor(R.color.light_up);
        assertEquals(light, ((ColorDrawable) activity.findViewById(R.id.btn_restart).getBackground()).getColor());
    }

    @Test
    public void tapMovesTowardTheNearestEdgeAndSwipeAlongItsAxis() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        setBoard(activity.gameView.game, new int[0], new int[0], new int[] {0, 0, 8});
        // A tap at x 315, y 150 is expected to move the 8 right, from column 2 to column 5 of row
        // 2.
        touch(activity.gameView, 315, 150, 315, 150);
        assertEquals(8, activity.gameView.game.board.tiles[5][2].getValue());
        prefs().edit().putBoolean("one_touch_mode", false).commit();
        // The pause and resume cycle is what the test relies on to make the activity read the
        // changed touch setting.
        controller.pause().resume();
        setBoard(activity.gameView.game, new int[0], new int[0], new int[] {0, 0, 8});
        // A drag of 10 px left and 200 px up is mostly vertical, so the 8 is expected to go up to
        // row 0 of column 2.
        touch(activity.gameView, 160, 300, 150, 100);
        assertEquals(8, activity.gameView.game.board.tiles[2][0].getValue());
    }

    @Test
    public void tilesAnimateUntilTheirTimeIsOver() {
        MainActivity activity = start().get();
        Game game = activity.gameView.game;
        setBoard(game, new int[] {0, 2, 2});
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(game.animating);
        // Each idle is followed by a draw, so the animation flag is checked after a frame drawn at
        // that time. At 50 ms the slide is still running; by 550 ms it has ended.
        idle(50);
        draw(activity.gameView);
        assertTrue(game.animating);
        idle(500);
        draw(activity.gameView);
        assertFalse(game.animating);
    }

    @Test
    public void eachSizeKeepsItsGameAcrossSizeChangeAndRestartOfTheApp() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // 2 2 merges left into a 4, so this game's score and best are 4 and it now has an undo
        // state.
        setBoard(activity.gameView.game, new int[] {2, 2});
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        int[][] board = values(activity.gameView.game.board.tiles);
        int[][] undo = values(activity.gameView.game.board.undoTiles);
        // Switching to 4 opens that size's own game with score 0; switching back to 6 brings back
        // the saved board.
        activity.setGridSize(4);
        assertEquals(4, activity.gameView.game.gridSize);
        assertEquals("0", text(activity, R.id.score_value));
        activity.setGridSize(6);
        assertArrayEquals(board, values(activity.gameView.game.board.tiles));
        // Destroying the activity and starting a new one means the board, undo tiles, undo flag
        // and scores must come back from the preferences.
        controller.pause().stop().destroy();
        activity = start().get();
        assertArrayEquals(board, values(activity.gameView.game.board.tiles));
        assertArrayEquals(undo, values(activity.gameView.game.board.undoTiles));
        assertTrue(activity.gameView.game.canUndo);
        assertEquals("4", text(activity, R.id.score_value));
        assertEquals("4", text(activity, R.id.best_value));
    }

    @Test
    public void gameUnderOlderUnprefixedKeysIsRestoredOnce() {
        // The game is stored under keys without a size prefix; the test expects it to be read into
        // the current game and the key "high score temp" to be removed afterwards.
        prefs().edit().putLong("high score temp", 50).putLong("score", 20).putInt("0 0", 16).commit();
        MainActivity activity = start().get();
        assertEquals(16, activity.gameView.game.board.tiles[0][0].getValue());
        assertEquals("20", text(activity, R.id.score_value));
        assertEquals("50", text(activity, R.id.best_value));
        assertFalse(prefs().contains("high score temp"));
    }
}
