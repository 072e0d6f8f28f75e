/*
 * Click handler of the restart button; it only opens the confirm dialog through the static
 * MainActivity.showRestartDialog, so nothing resets until the user confirms.
 */
package com.galmefen.game2048fast;

import android.view.View;

/**
 * Asks whether to restart: MainActivity.showRestartDialog.
 */
final class RestartClickListener implements View.OnClickListener {
    final MainActivity activity;

    RestartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.showRestartDialog(activity);
    }
}
