/*
 * Robolectric tests of the main screen's controls: undo and how it hides, restart through the
 * confirm dialog, the size and menu popups, options-menu items, and the back-key warning. Each
 * test starts the activity with PlayTest.start and reads results from the game, view texts, or
 * Robolectric's shadows of dialogs, popups, toasts and started intents; pick is shared with
 * AutoRunTest.
 */
package com.galmefen.game2048fast;

import static com.galmefen.game2048fast.PlayTest.idle;
import static com.galmefen.game2048fast.PlayTest.press;
import static com.galmefen.game2048fast.PlayTest.setBoard;
import static com.galmefen.game2048fast.PlayTest.start;
import static com.galmefen.game2048fast.PlayTest.text;
import static com.galmefen.game2048fast.PlayTest.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ListPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /** Clicks a popup button and then the popup's row. */
    static void pick(MainActivity activity, int buttonId, int row) {
        activity.findViewById(buttonId).performClick();
        // The latest popup is the one the button just opened.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        popup.performItemClick(row);
        // Each row handler must close its popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void undoTakesTheMoveBackAndHidesItself() {
        MainActivity activity = start().get();
        Game game = activity.gameView.game;
        assertEquals("", text(activity, R.id.btn_back));
        setBoard(game, new int[] {2, 2});
        int[][] before = values(game.board.tiles);
        // Moving left merges to a 4, as the best score of 4 below shows.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Undo", text(activity, R.id.btn_back));
        activity.findViewById(R.id.btn_back).performClick();
        // Runs the posted UndoHideTask before the button is checked.
        idle(0);
        assertArrayEquals(before, values(game.board.tiles));
        // The score goes back to 0 while the best stays 4, since undo leaves highScore alone.
        assertEquals("0", text(activity, R.id.score_value));
        assertEquals("4", text(activity, R.id.best_value));
        assertEquals("", text(activity, R.id.btn_back));
        assertFalse(activity.findViewById(R.id.btn_back).isClickable());
    }

    @Test
    public void restartAsksThenGivesAFreshBoardKeepingTheBest() {
        MainActivity activity = start().get();
        setBoard(activity.gameView.game, new int[] {2, 2});
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // The restart button is marked first, so the last check shows that a restart resets its
        // background to btn_bg.
        activity.highlightRestart();
        activity.findViewById(R.id.btn_restart).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // Answering no closes the dialog and keeps the game, with the score still 4.
        assertFalse(dialog.isShowing());
        assertEquals("4", text(activity, R.id.score_value));
        activity.findViewById(R.id.btn_restart).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("0", text(activity, R.id.score_value));
        assertEquals("4", text(activity, R.id.best_value));
        // A fresh board holds just the two tiles that reset adds.
        assertEquals(2, PlayTest.count(activity.gameView.game));
        int normal = activity.getResources().getColor(R.color.btn_bg);
        assertEquals(normal, ((ColorDrawable) activity.findViewById(R.id.btn_restart).getBackground()).getColor());
    }

    @Test
    public void sizePopupPicksTheBoardSize() {
        MainActivity activity = start().get();
        // Rows count from size 3: row 1 is 4x4 and row 5 is 8x8.
        pick(activity, R.id.btn_size, 1);
        assertEquals(4, activity.gameView.game.gridSize);
        pick(activity, R.id.btn_size, 5);
        assertEquals(8, activity.gameView.game.gridSize);
    }

    @Test
    public void menuPopupSharesAndOpensSettings() {
        MainActivity activity = start().get();
        pick(activity, R.id.btn_popmenu, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text starts with the best score and the default 6x6 size.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My best score is 0 on a 6x6 board"));
        pick(activity, R.id.btn_popmenu, 2);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuKeyOpensTheOptionsMenu() {
        MainActivity activity = start().get();
        press(activity, KeyEvent.KEYCODE_MENU);
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(R.id.x8, 0);
        assertEquals(8, activity.gameView.game.gridSize);
        // The fullscreen item turns the window flag on, and choosing it again turns it off.
        menu.performIdentifierAction(R.id.fullscreen, 0);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        menu.performIdentifierAction(R.id.fullscreen, 0);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        menu.performIdentifierAction(R.id.autorun, 0);
        assertTrue(activity.autoRunning);
        menu.performIdentifierAction(R.id.exit, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnceOnlyWarns() {
        MainActivity activity = start().get();
        // A single back press only shows the toast, and the activity keeps running.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
