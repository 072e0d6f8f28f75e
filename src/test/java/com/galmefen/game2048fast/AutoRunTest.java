/*
 * Robolectric tests of auto-run, driven through the menu popup, using PlayTest helpers to start
 * the activity, set the board and let time pass with idle. The first test checks step timing, the
 * menu label, and that stopping or leaving the activity halts moves. The second sets each
 * autorun_mod through preferences and checks where a lone 1024 ends up after one step.
 */
package com.galmefen.game2048fast;

import static com.galmefen.game2048fast.ControlsTest.pick;
import static com.galmefen.game2048fast.PlayTest.idle;
import static com.galmefen.game2048fast.PlayTest.prefs;
import static com.galmefen.game2048fast.PlayTest.setBoard;
import static com.galmefen.game2048fast.PlayTest.start;
import static com.galmefen.game2048fast.PlayTest.text;
import static com.galmefen.game2048fast.PlayTest.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AutoRunTest {

    /** Where the tile 1024 is, as {x, y}. */
    private static int[] find(Tile[][] tiles) {
        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles.length; y++) {
                // Returns null when no 1024 is on the board.
                if (tiles[x][y] != null && tiles[x][y].getValue() == 1024) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    @Test
    public void autoRunStepsEveryIntervalUntilStopped() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Game game = activity.gameView.game;
        setBoard(game, new int[0], new int[0], new int[] {0, 0, 2});
        pick(activity, R.id.btn_popmenu, 0);
        assertEquals("Stop", activity.menuPopup.items.get(0));
        // No step has run at 199 ms and one has at 200, so the first step comes one interval after
        // starting, not at once.
        idle(199);
        assertFalse(game.canUndo);
        idle(1);
        assertTrue(game.canUndo);
        setBoard(game, new int[0], new int[0], new int[] {0, 0, 2});
        // canUndo is cleared by hand, so the next assert shows that a later step made another
        // move.
        game.canUndo = false;
        idle(200);
        assertTrue(game.canUndo);
        // Moves made by auto-run leave the undo button blank.
        assertEquals("", text(activity, R.id.btn_back));
        pick(activity, R.id.btn_popmenu, 0);
        assertEquals("Auto run", activity.menuPopup.items.get(0));
        int[][] board = values(game.board.tiles);
        // After stopping, the board must stay the same for a full second, so no step may still be
        // posted.
        idle(1000);
        assertArrayEquals(board, values(game.board.tiles));
        pick(activity, R.id.btn_popmenu, 0);
        // Auto-run is started again, then pausing and stopping the activity must end it too.
        controller.pause().stop();
        assertFalse(activity.autoRunning);
        idle(1000);
        assertArrayEquals(board, values(game.board.tiles));
    }

    /**
     * One step of each mode from a lone 1024 in the middle. After a pair, the undo copy holds the
     * board between its two moves.
     */
    @Test
    public void eachModeMovesInItsOwnDirections() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        prefs().edit().putString("corner_setting", "3").commit();
        int[][] firsts = new int[5][];
        int[][] lasts = new int[5][];
        for (int mode = 1; mode <= 4; mode++) {
            prefs().edit().putString("autorun_mod", "" + mode).commit();
            // Pausing and resuming makes the activity read the new autorun_mod, since settings are
            // read in onResume.
            controller.pause().resume();
            setBoard(activity.gameView.game, new int[0], new int[0], new int[] {0, 0, 1024});
            pick(activity, R.id.btn_popmenu, 0);
            // One interval gives exactly one step, and stopping right away keeps later steps from
            // moving the tile further.
            idle(200);
            activity.stopAutoRun();
            // undoTiles holds the board before the step's last move, so for the pair modes it
            // holds the board between the two moves.
            firsts[mode] = find(activity.gameView.game.board.undoTiles);
            lasts[mode] = find(activity.gameView.game.board.tiles);
        }
        // A random move only has to take the tile away from its starting cell.
        assertFalse(lasts[1][0] == 2 && lasts[1][1] == 2);
        assertArrayEquals(new int[] {2, 5}, firsts[2]);
        // The second move is to the right, along row 5. x only has to pass 2, since the tile added
        // after the first move may stop the slide before the edge.
        assertTrue(lasts[2][0] > 2 && lasts[2][1] == 5);
        assertArrayEquals(new int[] {5, 2}, firsts[3]);
        // After going right to (5, 2), the second move goes left along the same row.
        assertTrue(lasts[3][0] < 5 && lasts[3][1] == 2);
        // Mode 4's step leaves the tile at the right edge of its row.
        assertArrayEquals(new int[] {5, 2}, lasts[4]);
    }
}
