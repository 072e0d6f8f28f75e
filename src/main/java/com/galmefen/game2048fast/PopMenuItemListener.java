/*
 * Handles a click on a menu-popup row by its position, then always closes the popup; a position
 * past 2 only closes it. Row 0 reads activity.autoRunning to choose between stopping and starting,
 * so the same row toggles auto-run.
 */
package com.galmefen.game2048fast;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The menu popup's rows: 0 turns auto-run on or off, 1 shares, 2 opens the settings.
 */
final class PopMenuItemListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    PopMenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            if (activity.autoRunning) {
                activity.stopAutoRun();
            } else {
                activity.startAutoRun();
            }
        } else if (position == 1) {
            activity.share();
        } else if (position == 2) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
        // The popup is dismissed after every row, including those that start another activity.
        activity.menuPopup.dismiss();
    }
}
