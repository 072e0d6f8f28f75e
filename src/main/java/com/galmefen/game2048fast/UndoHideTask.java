/*
 * Runs on activity.undoHandler after an undo click. It makes the undo button blank, transparent
 * and unclickable and clears gameView.undoVisible, so the button cannot be tapped again until
 * MainActivity.showUndo shows it.
 */
package com.galmefen.game2048fast;

import android.graphics.Color;

/**
 * Hides the undo button again: the reverse of MainActivity.showUndo.
 */
final class UndoHideTask implements Runnable {
    final MainActivity activity;

    UndoHideTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.undoButton.setBackgroundColor(Color.TRANSPARENT);
        activity.undoButton.setClickable(false);
        activity.undoButton.setText("");
        activity.gameView.undoVisible = false;
    }
}
