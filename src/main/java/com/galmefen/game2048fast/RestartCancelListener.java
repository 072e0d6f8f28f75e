/*
 * Negative button handler of the restart dialog: it only dismisses the dialog, so the game, score
 * and undo copy stay as they were.
 */
package com.galmefen.game2048fast;

import android.content.DialogInterface;

/**
 * The restart dialog's no: closes the dialog and keeps the game.
 */
final class RestartCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestartCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
