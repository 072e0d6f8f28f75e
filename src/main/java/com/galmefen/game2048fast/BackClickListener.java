/*
 * Click handler of the undo button: it asks the game to undo, which does nothing when no undo is
 * pending, then posts activity.undoHideTask so the button hides after this click returns.
 */
package com.galmefen.game2048fast;

import android.os.Handler;
import android.view.View;

/**
 * Undoes the last move, then hides the undo button through UndoHideTask.
 */
final class BackClickListener implements View.OnClickListener {
    final MainActivity activity;

    BackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.gameView.game.undo();
        // The Handler is made on the first click, on the thread that handles clicks.
        if (activity.undoHandler == null) {
            activity.undoHandler = new Handler();
        }
        activity.undoHandler.post(activity.undoHideTask);
    }
}
