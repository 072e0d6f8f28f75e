/*
 * Positive button handler of the restart dialog; AlertDialog buttons close their dialog by
 * themselves, so only activity.restart is called here.
 */
package com.galmefen.game2048fast;

import android.content.DialogInterface;

/**
 * The restart dialog's yes: MainActivity.restart.
 */
final class RestartConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestartConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.restart();
    }
}
